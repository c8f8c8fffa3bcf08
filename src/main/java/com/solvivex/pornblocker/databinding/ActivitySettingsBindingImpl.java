/*
 * Concrete binding for the settings layout, which nests the consent footer layout as a child
 * binding. Construction maps the tree into a 30-slot array, with the footer's binding at slot 2
 * inside the LinearLayout at slot 1, and hands the slots to the parent type in its parameter
 * order. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also reach
 * the footer, so the footer is invalidated, checked and run together with the screen. Its own
 * dirty flags track only a whole-binding invalidation and a change notice from the footer, and no
 * view of this layout is written here.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;

public class ActivitySettingsBindingImpl extends ActivitySettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // 30 slots: the root, the include's container, the footer binding and 27 id-bearing views
        // in slots 3 to 29.
        sIncludes = new ViewDataBinding.IncludedLayouts(30);
        // The include sits in the view at slot 1; the three parallel arrays give its layout tag
        // name, the slot its binding fills (2) and its layout resource, one entry each.
        sIncludes.setIncludes(1, 
            new String[]{"include_consent_footer"},
            new int[]{2},
            new int[]{R.layout.include_consent_footer});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvGoBack, 3);
        sViewsWithIds.put(R.id.tvDisableTemporarily, 4);
        sViewsWithIds.put(R.id.scrView, 5);
        sViewsWithIds.put(R.id.switchPinStatus, 6);
        sViewsWithIds.put(R.id.tvPinProtectStatus, 7);
        sViewsWithIds.put(R.id.tvChangePin, 8);
        sViewsWithIds.put(R.id.tvPinCustomize, 9);
        sViewsWithIds.put(R.id.switchAppLock, 10);
        sViewsWithIds.put(R.id.tvAppLockStatus, 11);
        sViewsWithIds.put(R.id.tvEditLockedApps, 12);
        sViewsWithIds.put(R.id.switchBuddyStatus, 13);
        sViewsWithIds.put(R.id.tvBuddyStatus, 14);
        sViewsWithIds.put(R.id.llBuddy, 15);
        sViewsWithIds.put(R.id.tvBuddyName, 16);
        sViewsWithIds.put(R.id.tvChangeBuddy, 17);
        sViewsWithIds.put(R.id.rlDoHMode, 18);
        sViewsWithIds.put(R.id.switchDoHMode, 19);
        sViewsWithIds.put(R.id.tvDoHTitle, 20);
        sViewsWithIds.put(R.id.switchExtremeMode, 21);
        sViewsWithIds.put(R.id.tvExtremeStatus, 22);
        sViewsWithIds.put(R.id.switchKeepAliveVPN, 23);
        sViewsWithIds.put(R.id.tvKeepAliveVPNStatus, 24);
        sViewsWithIds.put(R.id.switchPreventVPNOverride, 25);
        sViewsWithIds.put(R.id.tvPreventVPNOverride, 26);
        sViewsWithIds.put(R.id.ll_experimental, 27);
        sViewsWithIds.put(R.id.switchUEM, 28);
        sViewsWithIds.put(R.id.tvUltraExtremeMode, 29);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public ActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 30 slots, creating the footer binding for slot 2 from the include
        // table and placing each listed id's view at its mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the footer binding as field 0; the casts follow the parent's
        // alphabetical parameters, so slot numbers jump, e.g. slot 15 for llBuddy comes before
        // slot 5 for scrView.
        super(bindingComponent, root, 1
            , (com.solvivex.pornblocker.databinding.IncludeConsentFooterBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ScrollView) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[19]
            , (androidx.appcompat.widget.SwitchCompat) bindings[21]
            , (androidx.appcompat.widget.SwitchCompat) bindings[23]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[25]
            , (androidx.appcompat.widget.SwitchCompat) bindings[28]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[29]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The include's container; its layout marker tag is cleared like the root's.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is this binding's whole-binding bit; the footer is invalidated on the next
                // line so both are rebuilt in the same cycle.
                mDirtyFlags = 0x2L;
        }
        layoutConsentFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer counts as pending here even when this binding's own flags are
        // 0.
        if (layoutConsentFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variables exist here; every id is answered with true and nothing is kept.
            return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the footer binding is tied to the same lifecycle owner as the settings
        // screen.
        layoutConsentFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the footer binding; any other id falls through to false.
                return onChangeLayoutConsentFooter((com.solvivex.pornblocker.databinding.IncludeConsentFooterBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutConsentFooter(com.solvivex.pornblocker.databinding.IncludeConsentFooterBinding LayoutConsentFooter, int fieldId) {
        // Only a whole-object notice sets bit 0x1; e.g. flags of 0x2 after construction become 0x3
        // when the footer reports a change.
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
        // Runs the footer's pending bindings inside this pass, the only work done here beyond
        // clearing the flags.
        executeBindingsOn(layoutConsentFooter);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutConsentFooter
        flag 1 (0x2L): null
    flag mapping end*/
}
