/*
 * Holds the four id-bearing views of the protect-off dialog layout (two buttons, a checkbox and a
 * message TextView) as final fields, set once in the constructor from slots that
 * LayoutProtectOffDialogBindingImpl maps.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_protect_off_dialog, the layout of ProtectOffDialog, holding its four views
 * that have ids.
 */
public abstract class LayoutProtectOffDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button btnGoSettings;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final AppCompatCheckBox cbProtectOffRemember;

    @NonNull
    public final TextView message;

    /**
     * Argument order is fixed by the Impl's super call: btnGoSettings, btnSubmit,
     * cbProtectOffRemember and message come from slots 3, 4, 2 and 1.
     */
    protected LayoutProtectOffDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnGoSettings, Button btnSubmit,
        AppCompatCheckBox cbProtectOffRemember, TextView message) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnGoSettings = btnGoSettings;
        this.btnSubmit = btnSubmit;
        this.cbProtectOffRemember = cbProtectOffRemember;
        this.message = message;
    }
}
