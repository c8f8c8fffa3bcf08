/*
 * Holds final references to the five views of the trial-over dialog layout.
 * LayoutTrialOverBindingImpl fills them from its slots: 3 for later, 4 for pay, 2 for tvEmail, 1
 * for tvPromoText and 5 for tvUninstall.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_trial_over, the layout of TrialOverDialog, holding its five views that have
 * ids.
 */
public abstract class LayoutTrialOverBinding extends ViewDataBinding {
    @NonNull
    public final Button later;

    @NonNull
    public final Button pay;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvPromoText;

    @NonNull
    public final TextView tvUninstall;

    /**
     * Each field is set once here and never reassigned; the subclass passes 0 local fields.
     */
    protected LayoutTrialOverBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button later, Button pay, TextView tvEmail, TextView tvPromoText, TextView tvUninstall) {
        super(_bindingComponent, _root, _localFieldCount);
        this.later = later;
        this.pay = pay;
        this.tvEmail = tvEmail;
        this.tvPromoText = tvPromoText;
        this.tvUninstall = tvUninstall;
    }
}
