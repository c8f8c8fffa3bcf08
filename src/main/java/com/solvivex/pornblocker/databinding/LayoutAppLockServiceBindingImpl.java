package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;

/**
 * Binding for the app lock overlay. isShowViewObservable is local field 0. AppLockService flips it
 * from its Timer thread: onFieldChange only marks the flag there, and requestRebind hands the
 * rebind to the Choreographer of the thread that built this binding (the main thread), so
 * executeBindings, and with it the visibility change, always runs on the main thread.
 */
public class LayoutAppLockServiceBindingImpl extends LayoutAppLockServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root, which the variable shows and hides.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMessageOldAppLock, 1);
        sViewsWithIds.put(R.id.btnSubmit, 2);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutAppLockServiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutAppLockServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isShowViewObservable == variableId) {
            setIsShowViewObservable((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsShowViewObservable(@Nullable ObservableBoolean IsShowViewObservable) {
        updateRegistration(0, IsShowViewObservable);
        this.mIsShowViewObservable = IsShowViewObservable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isShowViewObservable);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsShowViewObservable((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Called on the thread that calls set(), the Timer thread in AppLockService: it touches only
     * the flags, under the lock.
     */
    private boolean onChangeIsShowViewObservable(ObservableBoolean IsShowViewObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean isShowViewObservable = mIsShowViewObservable;

        // The whole overlay shows only while a locked app is in front; a missing observable hides
        // it.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean show = isShowViewObservable != null && isShowViewObservable.get();
            mboundView0.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isShowViewObservable
        flag 1 (0x2L): null
    flag mapping end*/
}
