package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_pin_protect_more_info, the layout of PinProtectMoreInfoDialog, holding its one
 * view that has ids.
 */
public abstract class LayoutPinProtectMoreInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvSubmit;

    protected LayoutPinProtectMoreInfoBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView tvSubmit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvSubmit = tvSubmit;
    }
}
