/*
 * Keeps btnEnterPin on the PIN overlay in step with an ObservableInt countdown.
 * setCurrentCountdownValue, or setVariable with BR.currentCountdownValue, listens on the value as
 * local field 0 and sets flag 0. Each later set() on that value reaches onFieldChange, which sets
 * the same flag. Every path ends in a rebind, where executeBindings takes and clears mDirtyFlags
 * under the object lock and pushes the current seconds to the button. All writes to mDirtyFlags
 * happen inside synchronized(this).
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.utils.BindingAdapterUtils;

/**
 * Observes currentCountdownValue (local field 0) and applies it to btnEnterPin through
 * BindingAdapterUtils.countDownButton (app:seconds_used, app:default_text="Enter PIN").
 */
public class LayoutPinProtectOverlayBindingImpl extends LayoutPinProtectOverlayBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is btnEnterPin, from its binding_1 tag.
        sViewsWithIds.put(R.id.btnClose, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutPinProtectOverlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots: the root (0), btnEnterPin (1, tagged in the layout) and
        // btnClose (2, found by id).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutPinProtectOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the one observed slot; btnClose and btnEnterPin come from
        // slots 2 and 1.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.btnEnterPin.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1, which no variable owns, so the next executeBindings still
                // passes its 0x3 mask and re-applies the button even before any countdown is set.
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
        if (BR.currentCountdownValue == variableId) {
            setCurrentCountdownValue((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentCountdownValue(@Nullable ObservableInt CurrentCountdownValue) {
        // Moves local field 0's listener to this ObservableInt before the field is replaced.
        updateRegistration(0, CurrentCountdownValue);
        this.mCurrentCountdownValue = CurrentCountdownValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.currentCountdownValue);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableInt.set notifies with BR._all; returning true tells the base class to schedule
        // a rebind.
        if (localFieldId == 0 && fieldId == BR._all) {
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
        ObservableInt currentCountdownValue = mCurrentCountdownValue;

        if ((dirtyFlags & 0x3L) != 0) {
            updateRegistration(0, currentCountdownValue);
            // A null countdown is shown as 0 seconds; a value of 5, for example, passes 5 to
            // countDownButton.
            int seconds = currentCountdownValue != null ? currentCountdownValue.get() : 0;
            BindingAdapterUtils.countDownButton(this.btnEnterPin, seconds, "Enter PIN");
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): currentCountdownValue
        flag 1 (0x2L): null
    flag mapping end*/
}
