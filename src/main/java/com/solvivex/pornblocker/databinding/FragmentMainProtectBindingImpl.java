/*
 * Turns two observable flags into the protect tab's visuals. The setters and the observables' own
 * change callbacks only OR a bit into mDirtyFlags and ask for a rebind. executeBindings later
 * takes a snapshot of the bits, clears them under the lock, and redraws only the groups whose bit,
 * or the full-refresh bit 0x4, is set. The constructor maps the views, clears their tags and ends
 * with invalidateAll, so the first pass paints both groups even before any variable is set.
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
 * Binding for the protect tab. isActivated is local field 0 and isPinProtectOn local field 1; both
 * are registered, so a later set() on either redraws its views.
 */
public class FragmentMainProtectBindingImpl extends FragmentMainProtectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 4 are the bound views, found by their binding_N tags; the plain views with
        // ids follow in slots 5 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvSubscriptionStatus, 5);
        sViewsWithIds.put(R.id.btnPanicMode, 6);
        sViewsWithIds.put(R.id.tvPowerfulFeatures, 7);
        sViewsWithIds.put(R.id.tvInternetNotWorking, 8);
    }

    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentMainProtectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count: the root, the four bound views and the four plain views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentMainProtectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observer slots, matching local fields 0 and 1 that the setters pass
        // to updateRegistration.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // The bound views lose their binding_N tags once mapped.
        this.ivTurn.setTag(null);
        this.tvPinProtectMark.setTag(null);
        this.tvProtectStatus.setTag(null);
        this.tvTurnState.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough, because both group masks (0x5 and
                // 0x6) include it, so both groups redraw.
                mDirtyFlags = 0x4L;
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
        // Any other variable id returns false, and the value is ignored.
        boolean variableSet = true;
        if (BR.isActivated == variableId) {
            setIsActivated((ObservableBoolean) variable);
        }
        else if (BR.isPinProtectOn == variableId) {
            setIsPinProtectOn((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registering the observable (not only storing it) is what makes its later set() calls reach
     * onFieldChange and redraw the toggle.
     */
    @Override
    public void setIsActivated(@Nullable ObservableBoolean IsActivated) {
        // Moves the slot-0 listener from the previous observable to the new one, so only the
        // current instance can mark the toggle dirty.
        updateRegistration(0, IsActivated);
        this.mIsActivated = IsActivated;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isActivated);
        super.requestRebind();
    }
    @Override
    public void setIsPinProtectOn(@Nullable ObservableBoolean IsPinProtectOn) {
        // Same pattern on slot 1 with bit 0x2, so a new PIN observable redraws only the PIN mark.
        updateRegistration(1, IsPinProtectOn);
        this.mIsPinProtectOn = IsPinProtectOn;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPinProtectOn);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number chooses the cast, so it must match the index each setter passes to
        // updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeIsActivated((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeIsPinProtectOn((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsActivated(ObservableBoolean IsActivated, int fieldId) {
        // An ObservableBoolean reports its changes with BR._all, so this check catches every set()
        // on it. Returning true makes the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsPinProtectOn(ObservableBoolean IsPinProtectOn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing under the lock means a set() that arrives during the pass
            // raises a fresh bit and another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean isActivated = mIsActivated;
        ObservableBoolean isPinProtectOn = mIsPinProtectOn;

        // Toggle: onCircle when protection is on, bgCircle when it is off; a missing observable
        // counts as off.
        if ((dirtyFlags & 0x5L) != 0) {
            // Example: dirty bits 0x2 alone skip this block, since 0x2 & 0x5 is 0, so a change to
            // the PIN flag leaves the toggle untouched.
            boolean isActivatedGet = isActivated != null && isActivated.get();
            int circleColor = getColorFromResource(ivTurn,
                    isActivatedGet ? R.color.onCircle : R.color.bgCircle);
            ivTurn.setColorFilter(circleColor);
            ivTurn.setContentDescription(isActivatedGet ? "Turn protection off" : "Turn protection on");
            tvTurnState.setText(isActivatedGet ? "ON" : "OFF");
            // White text when on and dark grey when off, both given as ARGB ints with full alpha.
            tvTurnState.setTextColor(isActivatedGet ? 0xFFFFFFFF : 0xFF424242);
            tvProtectStatus.setText(isActivatedGet
                    ? "Protection is on: adult sites are blocked."
                    : "Protection is off: adult sites are not blocked.");
            // When on, the status text reuses the circle's resolved color; when off, it uses a
            // fixed constant instead of the bgCircle color.
            tvProtectStatus.setTextColor(isActivatedGet ? circleColor : 0xFFC62828);
        }
        // PIN-protect mark: shown only while PIN protection is set up.
        if ((dirtyFlags & 0x6L) != 0) {
            boolean isPinProtectOnGet = isPinProtectOn != null && isPinProtectOn.get();
            // GONE rather than INVISIBLE, so the mark takes no space while PIN protection is off.
            tvPinProtectMark.setVisibility(isPinProtectOnGet ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x4 before any pass
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isActivated
        flag 1 (0x2L): isPinProtectOn
        flag 2 (0x4L): null
    flag mapping end*/
}
