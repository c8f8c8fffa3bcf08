/*
 * Holds final references to the four quick-start text views of the no-entry layout.
 * LayoutThriveNoEntryBindingImpl maps the inflated layout into slots 1 to 4 and passes them in
 * order, so tvQuickStart1 gets slot 1 and tvQuickStart4 gets slot 4.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_thrive_no_entry, included by fragment_main_thrive as layoutNoEntry: the four
 * quick starts shown before the first habit.
 */
public abstract class LayoutThriveNoEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvQuickStart1;

    @NonNull
    public final TextView tvQuickStart2;

    @NonNull
    public final TextView tvQuickStart3;

    @NonNull
    public final TextView tvQuickStart4;

    /**
     * Each field is set once here and never reassigned; the subclass passes 0 local fields.
     */
    protected LayoutThriveNoEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvQuickStart1, TextView tvQuickStart2, TextView tvQuickStart3, TextView tvQuickStart4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvQuickStart1 = tvQuickStart1;
        this.tvQuickStart2 = tvQuickStart2;
        this.tvQuickStart3 = tvQuickStart3;
        this.tvQuickStart4 = tvQuickStart4;
    }
}
