package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_battery_optimization, the layout of BatteryOptimizationDialog, holding its one
 * view that has ids.
 */
public abstract class LayoutBatteryOptimizationBinding extends ViewDataBinding {
    @NonNull
    public final Button btnTurnOn;

    protected LayoutBatteryOptimizationBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnTurnOn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTurnOn = btnTurnOn;
    }
}
