package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_keep_alive_vpn, the layout of KeepAliveVPNDialog, holding its two views that
 * have ids.
 */
public abstract class LayoutKeepAliveVpnBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTurnOn;

    @NonNull
    public final Button later;

    protected LayoutKeepAliveVpnBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnTurnOn, Button later) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTurnOn = btnTurnOn;
        this.later = later;
    }
}
