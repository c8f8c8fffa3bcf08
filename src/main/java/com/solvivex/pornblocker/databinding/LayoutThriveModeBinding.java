/*
 * Holds final references to the five views of the thrive-mode dialog layout.
 * LayoutThriveModeBindingImpl maps the inflated layout into slots and hands them over as slot 5
 * for btnStart, 1 for etName, 3 for seekbar, 2 for tvDuration and 4 for tvGoBack.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_thrive_mode, the layout of ThriveModeDialog, holding its five views that have
 * ids.
 */
public abstract class LayoutThriveModeBinding extends ViewDataBinding {
    @NonNull
    public final Button btnStart;

    @NonNull
    public final EditText etName;

    @NonNull
    public final AppCompatSeekBar seekbar;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvGoBack;

    /**
     * Each field is set once here and never reassigned; the subclass passes 0 local fields.
     */
    protected LayoutThriveModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnStart, EditText etName, AppCompatSeekBar seekbar, TextView tvDuration,
        TextView tvGoBack) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStart = btnStart;
        this.etName = etName;
        this.seekbar = seekbar;
        this.tvDuration = tvDuration;
        this.tvGoBack = tvGoBack;
    }
}
