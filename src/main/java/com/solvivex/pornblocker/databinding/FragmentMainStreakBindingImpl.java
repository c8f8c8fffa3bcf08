/*
 * Keeps the streak screen's two sections in step with one observable flag. setIsOptIn and the
 * flag's own change callback each OR bit 0x1 into mDirtyFlags and ask for a rebind.
 * executeBindings takes a snapshot of the bits, clears them, and then sets both sections'
 * visibility if bit 0x1 or the full-refresh bit 0x2 is set. The constructor ends with
 * invalidateAll, so the first pass shows the "let's go" section even before a flag is set.
 */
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
 * Binding for the old streak tab. isOptIn is local field 0 and is registered, so the fragment's
 * later set() swaps the opted-in views and the "let's go" view.
 */
public class FragmentMainStreakBindingImpl extends FragmentMainStreakBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 and 2 are the two bound sections (binding_N tags); the views with ids follow.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvStreakDay, 3);
        sViewsWithIds.put(R.id.btnResetMyStreak, 4);
        sViewsWithIds.put(R.id.btnLetsGo, 5);
        sViewsWithIds.put(R.id.tvRecommendNewStreak, 6);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentMainStreakBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root, the two tagged sections and the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMainStreakBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves a single observer slot, the one that setIsOptIn fills with
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags on the two sections were only needed to find them during mapping.
        this.llLetsGo.setTag(null);
        this.llOptIn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x3 mask in executeBindings covers 0x2, so this bit alone forces the
                // visibility pass.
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
        // Any other variable id returns false, and the value is ignored.
        if (BR.isOptIn == variableId) {
            setIsOptIn((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsOptIn(@Nullable ObservableBoolean IsOptIn) {
        // Moves the slot-0 listener to the new observable, so a set() on a replaced one no longer
        // marks this binding dirty.
        updateRegistration(0, IsOptIn);
        this.mIsOptIn = IsOptIn;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isOptIn);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsOptIn((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsOptIn(ObservableBoolean IsOptIn, int fieldId) {
        // An ObservableBoolean notifies with BR._all; returning true lets the base class schedule
        // the rebind.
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
            // Clearing inside the lock means a set() that arrives during the pass raises a new bit
            // and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean isOptIn = mIsOptIn;

        // Exactly one of the two sections shows; a missing observable counts as not opted in.
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: when isOptIn holds true, llOptIn is VISIBLE and llLetsGo is GONE; when it
            // is null or false, the reverse applies.
            boolean isOptInGet = isOptIn != null && isOptIn.get();
            llOptIn.setVisibility(isOptInGet ? View.VISIBLE : View.GONE);
            llLetsGo.setVisibility(isOptInGet ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * All ones until the constructor's invalidateAll sets it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isOptIn
        flag 1 (0x2L): null
    flag mapping end*/
}
