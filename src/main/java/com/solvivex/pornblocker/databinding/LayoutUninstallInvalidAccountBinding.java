/*
 * Holds final references to the two buttons of the invalid-account uninstall layout;
 * LayoutUninstallInvalidAccountBindingImpl passes slot 2 as btnSubmit and slot 1 as later.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_uninstall_invalid_account, the layout of UninstallForInvalidDialog, holding
 * its two views that have ids.
 */
public abstract class LayoutUninstallInvalidAccountBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final Button later;

    /**
     * Set once here; the subclass passes 0 local fields since nothing is observed.
     */
    protected LayoutUninstallInvalidAccountBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnSubmit, Button later) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.later = later;
    }
}
