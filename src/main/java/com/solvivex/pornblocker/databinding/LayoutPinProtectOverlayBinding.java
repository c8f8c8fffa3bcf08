package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_pin_protect_overlay, drawn by MyAccessibilityService while
 * PinProtectTimerAsyncTask counts down over a PIN-protected screen.
 */
public abstract class LayoutPinProtectOverlayBinding extends ViewDataBinding {
    @NonNull
    public final Button btnClose;

    @NonNull
    public final Button btnEnterPin;

    @Bindable
    protected ObservableInt mCurrentCountdownValue;

    protected LayoutPinProtectOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnClose, Button btnEnterPin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.btnEnterPin = btnEnterPin;
    }

    /**
     * Seconds left; btnEnterPin shows "Enter PIN (n)" and stays disabled until it reaches 0.
     */
    public abstract void setCurrentCountdownValue(@Nullable ObservableInt currentCountdownValue);
}
