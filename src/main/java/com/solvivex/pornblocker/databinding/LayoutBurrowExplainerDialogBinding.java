/*
 * Exposes the dialog's message and its ignore and submit buttons as final fields, assigned once in
 * the constructor; there are no variables to set.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_burrow_explainer_dialog, the layout of BurrowExplainerDialog, holding its
 * three views that have ids.
 */
public abstract class LayoutBurrowExplainerDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button btnIgnore;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TextView message;

    /**
     * Parameters run alphabetically, so the subclass passes mapped slots 2, 3 and 1 in that order.
     */
    protected LayoutBurrowExplainerDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnIgnore, Button btnSubmit, TextView message) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnIgnore = btnIgnore;
        this.btnSubmit = btnSubmit;
        this.message = message;
    }
}
