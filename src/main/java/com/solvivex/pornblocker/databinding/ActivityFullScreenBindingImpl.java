/*
 * Binds the panic overlay's three variables to its views. The setters store a variable, register
 * an observable in its local field slot, set a dirty bit and request a rebind. onFieldChange sets
 * the same bits when an observed value changes. executeBindings takes the bits and clears them
 * under the lock, then rewrites only the view groups whose bits are set. Bit 0x8 is the
 * full-refresh bit and is part of every mask.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solvivex.pornblocker.BR;

/**
 * Observes value (local field 0) and positionSelected (local field 1), so the overlay follows the
 * timer thread and the sound choice without being bound again.
 */
public class ActivityFullScreenBindingImpl extends ActivityFullScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Every view with an id also carries a binding_N tag, so none is looked up by id.
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFullScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root in slot 0 and the seven tagged views in slots 1 to 7, which the
        // private constructor casts in the base class's parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFullScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the local field count: value is observed in field 0 and positionSelected in field
        // 1.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The binding_N tags have served mapBindings, so they are cleared; setRootTag then links
        // the root view to this binding.
        this.mboundView0.setTag(null);
        this.btnEmergencyCall.setTag(null);
        this.tvSoundCampfire.setTag(null);
        this.tvSoundForest.setTag(null);
        this.tvSoundNone.setTag(null);
        this.tvSoundRain.setTag(null);
        this.tvSoundUnderwater.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after every view field is assigned, so the first pass has all
        // its views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Each mask in executeBindings includes 0x8, so one full pass rewrites the time,
                // the five alphas and the button's visibility.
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
        // An id matching none of the three changes nothing and returns false.
        if (BR.value == variableId) {
            setValue((ObservableField<String>) variable);
        }
        else if (BR.positionSelected == variableId) {
            setPositionSelected((ObservableInt) variable);
        }
        else if (BR.enableEmergencyCallButton == variableId) {
            // safeUnbox turns a null Boolean into false, so passing null hides the emergency
            // button.
            setEnableEmergencyCallButton(safeUnbox((Boolean) variable));
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setValue(@Nullable ObservableField<String> Value) {
        // updateRegistration moves field 0's listener from the old observable to the new one, so
        // later set() calls on it reach onFieldChange with localFieldId 0.
        updateRegistration(0, Value);
        this.mValue = Value;
        synchronized(this) {
            // The bit is ORed in, so bits that other setters set before the next pass are kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.value);
        super.requestRebind();
    }
    @Override
    public void setPositionSelected(@Nullable ObservableInt PositionSelected) {
        updateRegistration(1, PositionSelected);
        this.mPositionSelected = PositionSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.positionSelected);
        super.requestRebind();
    }
    @Override
    public void setEnableEmergencyCallButton(boolean EnableEmergencyCallButton) {
        // A plain boolean cannot be observed, so it takes no registration, and only this setter
        // sets bit 0x4.
        this.mEnableEmergencyCallButton = EnableEmergencyCallButton;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.enableEmergencyCallButton);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both observables report a new value with BR._all.
        if (fieldId != BR._all) {
            // Any other property id is ignored.
            return false;
        }
        synchronized(this) {
            // Field 0 maps to bit 0x1 and any other id to 0x2; with two local fields, 1 is the
            // only other id.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs meanwhile leaves its
            // bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> value = mValue;
        ObservableInt positionSelected = mPositionSelected;

        // Example: after setValue alone the flags are 0x1; 0x1 & 0x9 is nonzero, so the time is
        // rewritten, while 0x1 & 0xa and 0x1 & 0xc are zero, so the alphas and the button are left
        // as they are.
        if ((dirtyFlags & 0x9L) != 0) {
            // Registration is refreshed with the snapshot read above, so the listener follows the
            // observable this pass used.
            updateRegistration(0, value);
            TextViewBindingAdapter.setText(this.tvTime, value != null ? value.get() : null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            updateRegistration(1, positionSelected);
            // A null observable gives 0, which matches no row, so all five rows fade to 0.4; with
            // 3, forest is at 1 and the other four at 0.4.
            int selected = positionSelected != null ? positionSelected.get() : 0;
            this.tvSoundNone.setAlpha(selected == 1 ? 1f : 0.4f);
            this.tvSoundCampfire.setAlpha(selected == 2 ? 1f : 0.4f);
            this.tvSoundForest.setAlpha(selected == 3 ? 1f : 0.4f);
            this.tvSoundUnderwater.setAlpha(selected == 4 ? 1f : 0.4f);
            this.tvSoundRain.setAlpha(selected == 5 ? 1f : 0.4f);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            this.btnEmergencyCall.setVisibility(mEnableEmergencyCallButton ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * All bits are set at construction, so the value is nonzero even before the constructor's
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): value
        flag 1 (0x2L): positionSelected
        flag 2 (0x4L): enableEmergencyCallButton
        flag 3 (0x8L): null
    flag mapping end*/
}
