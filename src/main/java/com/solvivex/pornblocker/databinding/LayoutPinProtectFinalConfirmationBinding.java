/*
 * Holds the final confirmation dialog's two checkboxes, text field and two buttons as final typed
 * references. LayoutPinProtectFinalConfirmationBindingImpl fills them once from its slot array
 * through the protected constructor.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_pin_protect_final_confirmation, the layout of
 * PinProtectFinalConfirmationDialog, holding its five views that have ids.
 */
public abstract class LayoutPinProtectFinalConfirmationBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTurnOn;

    @NonNull
    public final CheckBox cbConfirmation1;

    @NonNull
    public final CheckBox cbConfirmation2;

    @NonNull
    public final EditText etTextConfirmation;

    @NonNull
    public final Button later;

    /**
     * Slots map as btnTurnOn 5, cbConfirmation1 1, cbConfirmation2 2, etTextConfirmation 3 and
     * later 4. Both checkboxes share one type, so swapping their slots would still compile but
     * bind the wrong box.
     */
    protected LayoutPinProtectFinalConfirmationBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnTurnOn, CheckBox cbConfirmation1, CheckBox cbConfirmation2,
        EditText etTextConfirmation, Button later) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTurnOn = btnTurnOn;
        this.cbConfirmation1 = cbConfirmation1;
        this.cbConfirmation2 = cbConfirmation2;
        this.etTextConfirmation = etTextConfirmation;
        this.later = later;
    }
}
