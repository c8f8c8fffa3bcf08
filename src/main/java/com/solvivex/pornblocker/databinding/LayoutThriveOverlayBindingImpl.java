/*
 * Drives the thrive overlay from three variables: an observed time string, an observed
 * end-question flag and a plain habit name. Setters and observable changes (via onFieldChange)
 * each set one dirty bit and request a rebind. executeBindings then takes and clears the flags
 * under the lock and writes only the views whose bits are set, while bit 0x8 from invalidateAll
 * refreshes all of them.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;

/**
 * Observes value (local field 0) and confirmEndDesc (local field 1); habitName is a plain string.
 */
public class LayoutThriveOverlayBindingImpl extends LayoutThriveOverlayBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 come from the binding_N tags of the bound views.
        sViewsWithIds.put(R.id.btnConfirmEnd, 5);
        sViewsWithIds.put(R.id.btnKeepGoing, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutThriveOverlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the four tagged views at 1 to 4, and the two id-only buttons
        // at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutThriveOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observer slots 0 and 1, the ids later given to updateRegistration for
        // value and confirmEndDesc.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags mapBindings read to find the bound views; the two buttons found by id
        // keep theirs.
        this.btnEnd.setTag(null);
        this.llConfirmEnd.setTag(null);
        this.tvHabitName.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // Sets flag 0x8, which every mask in executeBindings includes, so the first pass fills all
        // views even if no variable has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (BR.value == variableId) {
            setValue((ObservableField<String>) variable);
        }
        else if (BR.confirmEndDesc == variableId) {
            setConfirmEndDesc((ObservableBoolean) variable);
        }
        else if (BR.habitName == variableId) {
            setHabitName((String) variable);
        }
        else {
            // Unknown ids return false; a known id given a value of the wrong type throws
            // ClassCastException at the cast.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setValue(@Nullable ObservableField<String> Value) {
        // Moves the listener to the new observable, so its later changes reach onFieldChange as
        // local field 0.
        updateRegistration(0, Value);
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.value);
        super.requestRebind();
    }
    @Override
    public void setConfirmEndDesc(@Nullable ObservableBoolean ConfirmEndDesc) {
        updateRegistration(1, ConfirmEndDesc);
        this.mConfirmEndDesc = ConfirmEndDesc;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.confirmEndDesc);
        super.requestRebind();
    }
    @Override
    public void setHabitName(@Nullable String HabitName) {
        this.mHabitName = HabitName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.habitName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both observables report a new value with BR._all.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized(this) {
            // With two registrations, any id but 0 is confirmEndDesc; value.set(...) arrives with
            // id 0 and sets 0x1.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock means a setter running during the pass sets
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> value = mValue;
        ObservableBoolean confirmEndDesc = mConfirmEndDesc;

        // 0x9 is value or full refresh, 0xa is confirmEndDesc or 0x8, 0xc is habitName or 0x8;
        // after only setHabitName the flags are 0x4, so only tvHabitName is written.
        if ((dirtyFlags & 0x9L) != 0) {
            updateRegistration(0, value);
            TextViewBindingAdapter.setText(this.tvTime, value != null ? value.get() : null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            updateRegistration(1, confirmEndDesc);
            // A null observable counts as false: the End button shows and the confirm row hides.
            boolean confirming = confirmEndDesc != null && confirmEndDesc.get();
            this.btnEnd.setVisibility(confirming ? View.GONE : View.VISIBLE);
            this.llConfirmEnd.setVisibility(confirming ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.tvHabitName, mHabitName);
        }
    }
    /**
     * All bits set at first; invalidateAll in the constructor then replaces this with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): value
        flag 1 (0x2L): confirmEndDesc
        flag 2 (0x4L): habitName
        flag 3 (0x8L): null
    flag mapping end*/
}
