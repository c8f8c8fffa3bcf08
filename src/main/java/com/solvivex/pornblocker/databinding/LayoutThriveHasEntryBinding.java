package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for layout_thrive_has_entry, included by fragment_main_thrive as layoutHasEntry: the
 * time balance and the list of past habits.
 */
public abstract class LayoutThriveHasEntryBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rcvThriveList;

    @NonNull
    public final TextView tvTotalDuration;

    protected LayoutThriveHasEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView rcvThriveList, TextView tvTotalDuration) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rcvThriveList = rcvThriveList;
        this.tvTotalDuration = tvTotalDuration;
    }
}
