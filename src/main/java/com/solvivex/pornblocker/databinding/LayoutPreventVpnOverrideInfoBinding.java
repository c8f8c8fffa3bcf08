/*
 * Holds the two id-bearing buttons of this layout as final fields, set once from the view slots
 * that LayoutPreventVpnOverrideInfoBindingImpl maps.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_prevent_vpn_override_info, the layout of PreventVPNOverrideInfoDialog, holding
 * its two views that have ids.
 */
public abstract class LayoutPreventVpnOverrideInfoBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTurnOn;

    @NonNull
    public final Button later;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged; the Impl passes 0, since this layout
     * observes nothing.
     */
    protected LayoutPreventVpnOverrideInfoBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnTurnOn, Button later) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTurnOn = btnTurnOn;
        this.later = later;
    }
}
