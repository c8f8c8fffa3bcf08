package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_confirmation_dialog, the layout of ConfirmationDialog, holding its two views
 * that have ids.
 */
public abstract class LayoutConfirmationDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button btnYes;

    @NonNull
    public final Button no;

    protected LayoutConfirmationDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnYes, Button no) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnYes = btnYes;
        this.no = no;
    }
}
