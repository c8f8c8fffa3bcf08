/*
 * Declares the thrive tab's handles: a button, the two included layouts held as their own binding
 * objects, and the hasEntry observable slot. The constructor assigns them once, and the subclass
 * fills mHasEntry through setHasEntry.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_main_thrive. It holds the two included layouts as their own bindings;
 * hasEntry decides which of them is shown.
 */
public abstract class FragmentMainThriveBinding extends ViewDataBinding {
    @NonNull
    public final Button btnNewHabit;

    /**
     * The views inside each include are reached through that nested binding's own fields, not
     * through this class.
     */
    @NonNull
    public final LayoutThriveHasEntryBinding layoutHasEntry;

    @NonNull
    public final LayoutThriveNoEntryBinding layoutNoEntry;

    @Nullable
    protected ObservableBoolean mHasEntry;

    protected FragmentMainThriveBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnNewHabit, LayoutThriveHasEntryBinding layoutHasEntry,
        LayoutThriveNoEntryBinding layoutNoEntry) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNewHabit = btnNewHabit;
        this.layoutHasEntry = layoutHasEntry;
        this.layoutNoEntry = layoutNoEntry;
    }

    public abstract void setHasEntry(@Nullable ObservableBoolean hasEntry);
}
