/*
 * Gives the panic mode dialog typed access to its checkbox, seek bar and three text views.
 * LayoutPanicModeBindingImpl resolves them from its slot array and passes them here once, so the
 * references stay fixed for the binding's life.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_panic_mode, the layout of PanicModeDialog, holding its five views that have
 * ids.
 */
public abstract class LayoutPanicModeBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatCheckBox cbEnableEmergency;

    @NonNull
    public final AppCompatSeekBar seekbar;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvEnterPanicMode;

    @NonNull
    public final TextView tvGoBack;

    /**
     * The Impl supplies slot 3 for cbEnableEmergency, 2 for seekbar, 1 for tvDuration, 5 for
     * tvEnterPanicMode and 4 for tvGoBack. A mismatch either fails the cast there or wires the
     * wrong view.
     */
    protected LayoutPanicModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatCheckBox cbEnableEmergency, AppCompatSeekBar seekbar, TextView tvDuration,
        TextView tvEnterPanicMode, TextView tvGoBack) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbEnableEmergency = cbEnableEmergency;
        this.seekbar = seekbar;
        this.tvDuration = tvDuration;
        this.tvEnterPanicMode = tvEnterPanicMode;
        this.tvGoBack = tvGoBack;
    }
}
