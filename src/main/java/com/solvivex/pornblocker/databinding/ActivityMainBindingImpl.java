/*
 * Concrete binding for the main screen layout: it finds the sixteen id-bearing views of the
 * inflated tree, hands them to the parent binding type in a fixed order, and records in a bit set
 * of dirty flags whether a pass is owed. Two ObservableBoolean variables, isPinSet and
 * isActivated, can be stored through setVariable or their setters, and a whole-object change
 * notice for either sets its own dirty bit. executeBindings only takes and clears those flags, so
 * no view is written from this class.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * Null because the layout has no included layouts, so mapping relies only on the id table
     * below and the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array; slot 0 is kept for the root
        // layout, so slots 1 to 16 plus the root give the 17 slots requested in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.splashView, 1);
        sViewsWithIds.put(R.id.drawer, 2);
        sViewsWithIds.put(R.id.ivMenu, 3);
        sViewsWithIds.put(R.id.tvSupport, 4);
        sViewsWithIds.put(R.id.tvUninstall, 5);
        sViewsWithIds.put(R.id.tabLayout, 6);
        sViewsWithIds.put(R.id.vpgMain, 7);
        sViewsWithIds.put(R.id.nav_view, 8);
        sViewsWithIds.put(R.id.tvNavSettings, 9);
        sViewsWithIds.put(R.id.tvNavAccount, 10);
        sViewsWithIds.put(R.id.tvNavFAQ, 11);
        sViewsWithIds.put(R.id.tvNavReportSite, 12);
        sViewsWithIds.put(R.id.tvVersion, 13);
        sViewsWithIds.put(R.id.tvEmail, 14);
        sViewsWithIds.put(R.id.tvNavAccountability, 15);
        sViewsWithIds.put(R.id.ivGuideSettings, 16);
    }

    /**
     * Root RelativeLayout taken from slot 0; held so its tag can be cleared after mapping.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns a 17-slot array where each listed id's
        // view sits at its mapped slot, e.g. R.id.drawer at slot 2 and R.id.ivGuideSettings at
        // slot 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, isPinSet as 0 and isActivated as 1; each
        // cast must match the real view type in the layout or construction throws
        // ClassCastException.
        super(bindingComponent, root, 2
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.navigation.NavigationView) bindings[8]
            , (android.view.View) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (androidx.viewpager.widget.ViewPager) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // With the layout marker cleared from the root, setRootTag records this binding on the
        // root view so later lookups of that view find it.
        setRootTag(root);
        // Called last, after every field is set, so the first scheduled pass sees a complete
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags with bit 2, the whole-binding bit; the lock
                // keeps this from interleaving with the read-and-clear in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is owed; right after construction the flags are 0x4, so
            // this returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only isPinSet and isActivated are accepted. Any other id returns false so the caller
        // knows nothing was stored. A value that is not an ObservableBoolean fails the cast with
        // ClassCastException.
        if (BR.isPinSet == variableId) {
            // The setters only store the reference; they set no dirty bit and request no rebind.
            setIsPinSet((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.isActivated == variableId) {
            setIsActivated((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPinSet(@Nullable androidx.databinding.ObservableBoolean IsPinSet) {
        this.mIsPinSet = IsPinSet;
    }
    @Override
    public void setIsActivated(@Nullable androidx.databinding.ObservableBoolean IsActivated) {
        this.mIsActivated = IsActivated;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the field order behind the count of 2: 0 is isPinSet, 1 is
        // isActivated; returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIsPinSet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeIsActivated((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsPinSet(androidx.databinding.ObservableBoolean IsPinSet, int fieldId) {
        // Only a whole-object notice (BR._all) marks the flag; a notice for any other field id
        // returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsActivated(androidx.databinding.ObservableBoolean IsActivated, int fieldId) {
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
            // Copy and zero under the lock so changes that arrive during the pass set fresh bits;
            // e.g. 0x4 followed by an isActivated change gives 0x6, which is read here and reset
            // to 0.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isPinSet
        flag 1 (0x2L): isActivated
        flag 2 (0x4L): null
    flag mapping end*/
}
