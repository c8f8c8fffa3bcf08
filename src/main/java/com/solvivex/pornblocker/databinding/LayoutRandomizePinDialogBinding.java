package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_randomize_pin_dialog, the layout of RandomizePinDialog, holding its two views
 * that have ids.
 */
public abstract class LayoutRandomizePinDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTurnOn;

    @NonNull
    public final Button later;

    protected LayoutRandomizePinDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnTurnOn, Button later) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTurnOn = btnTurnOn;
        this.later = later;
    }
}
