package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_pin_protect_warning, the layout of PinProtectWarningDialog, holding its two
 * views that have ids.
 */
public abstract class LayoutPinProtectWarningBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTurnOn;

    @NonNull
    public final Button later;

    protected LayoutPinProtectWarningBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnTurnOn, Button later) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTurnOn = btnTurnOn;
        this.later = later;
    }
}
