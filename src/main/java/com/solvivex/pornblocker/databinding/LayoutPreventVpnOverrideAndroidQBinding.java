package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_prevent_vpn_override_android_q, the layout of
 * PreventVPNOverrideAndroidQDialog, holding its one view that has ids.
 */
public abstract class LayoutPreventVpnOverrideAndroidQBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvSubmit;

    protected LayoutPreventVpnOverrideAndroidQBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView tvSubmit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvSubmit = tvSubmit;
    }
}
