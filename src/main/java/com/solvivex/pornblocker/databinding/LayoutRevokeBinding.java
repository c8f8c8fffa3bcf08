package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_revoke, the layout of RevokeVpnDialog, holding its one view that has ids.
 */
public abstract class LayoutRevokeBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvSubmit;

    protected LayoutRevokeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvSubmit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvSubmit = tvSubmit;
    }
}
