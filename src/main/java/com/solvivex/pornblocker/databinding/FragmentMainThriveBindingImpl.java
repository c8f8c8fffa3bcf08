/*
 * Drives the thrive tab and its two nested include bindings as one unit. Setting hasEntry, or a
 * change reported by it or by a nested binding, ORs a bit into mDirtyFlags and asks for a rebind.
 * executeBindings takes a snapshot of the bits and swaps the two includes' visibility when bit 0x1
 * or 0x8 is set. It then runs the nested bindings' passes on every pass. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each also reach both includes, so the three bindings
 * share refresh state and lifecycle.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;

/**
 * Binding for the thrive tab. Local field 0 is hasEntry (registered, so a later set() swaps the
 * two includes); fields 1 and 2 are the included bindings. The full-refresh bit is 0x8.
 */
public class FragmentMainThriveBindingImpl extends FragmentMainThriveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Both includes sit directly in the root (slot 0), in layout order: the no-entry layout
        // takes slot 1 and the has-entry layout slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Index 0 names the parent view that holds the includes. The three arrays are parallel,
        // pairing each layout name with its slot and its resource id.
        sIncludes.setIncludes(0,
            new String[]{"layout_thrive_no_entry", "layout_thrive_has_entry"},
            new int[]{1, 2},
            new int[]{R.layout.layout_thrive_no_entry, R.layout.layout_thrive_has_entry});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnNewHabit, 3);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentMainThriveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root, the two includes and the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentMainThriveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 matches the three local fields that onFieldChange handles: hasEntry and the two nested
        // bindings.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (com.solvivex.pornblocker.databinding.LayoutThriveHasEntryBinding) bindings[2]
            , (com.solvivex.pornblocker.databinding.LayoutThriveNoEntryBinding) bindings[1]
            );
        // The included bindings rebind through this one.
        setContainedBinding(this.layoutHasEntry);
        setContainedBinding(this.layoutNoEntry);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Forwarding the invalidation makes both includes redraw fully on the next pass, not only
        // this binding.
        layoutNoEntry.invalidateAll();
        layoutHasEntry.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending here, because executeBindings flushes
        // both as part of this binding's pass.
        if (layoutNoEntry.hasPendingBindings()) {
            return true;
        }
        if (layoutHasEntry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.hasEntry == variableId) {
            setHasEntry((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHasEntry(@Nullable ObservableBoolean HasEntry) {
        // Moves the slot-0 listener to the new observable. Only bit 0x1 is set, so the includes'
        // own flags stay as they were.
        updateRegistration(0, HasEntry);
        this.mHasEntry = HasEntry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasEntry);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Both includes get the same owner, so they observe against the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        layoutNoEntry.setLifecycleOwner(lifecycleOwner);
        layoutHasEntry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHasEntry((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeLayoutHasEntry((LayoutThriveHasEntryBinding) object, fieldId);
            case 2 :
                return onChangeLayoutNoEntry((LayoutThriveNoEntryBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHasEntry(ObservableBoolean HasEntry, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutHasEntry(LayoutThriveHasEntryBinding LayoutHasEntry, int fieldId) {
        // Bits 0x2 and 0x4 only mark this binding dirty. No mask in executeBindings reads them,
        // and the nested passes run on every pass anyway.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutNoEntry(LayoutThriveNoEntryBinding LayoutNoEntry, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
            // Taking a snapshot and clearing under the lock means a change during the pass sets a
            // new bit and asks for another pass.
            mDirtyFlags = 0;
        }
        ObservableBoolean hasEntry = mHasEntry;

        // One include at a time: the list once there is an entry, the quick starts before that.
        // A missing observable counts as no entry.
        if ((dirtyFlags & 0x9L) != 0) {
            // Example: when hasEntry is true, layoutHasEntry's root shows and layoutNoEntry's is
            // hidden; false or null does the opposite. Both use GONE, so the hidden include takes
            // no space.
            boolean hasEntryGet = hasEntry != null && hasEntry.get();
            layoutHasEntry.getRoot().setVisibility(hasEntryGet ? View.VISIBLE : View.GONE);
            layoutNoEntry.getRoot().setVisibility(hasEntryGet ? View.GONE : View.VISIBLE);
        }
        // Runs after the visibility swap and on every pass, whatever the bits, with the no-entry
        // include first.
        executeBindingsOn(layoutNoEntry);
        executeBindingsOn(layoutHasEntry);
    }
    /**
     * All ones until the constructor's invalidateAll sets it to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasEntry
        flag 1 (0x2L): layoutHasEntry
        flag 2 (0x4L): layoutNoEntry
        flag 3 (0x8L): null
    flag mapping end*/
}
