/*
 * Keeps the two views of the panic-permission setup screen as final fields, each set once by the
 * protected constructor that a concrete binding calls after it maps the layout.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_setup_thrive_panic_permission: the accessibility step's button and the
 * more-info text.
 */
public abstract class ActivitySetupThrivePanicPermissionBinding extends ViewDataBinding {
    @NonNull
    public final Button btnStep1;

    @NonNull
    public final TextView tvInfo;

    protected ActivitySetupThrivePanicPermissionBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnStep1, TextView tvInfo) {
        // The local field count goes to the base class.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStep1 = btnStep1;
        this.tvInfo = tvInfo;
    }
}
