package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_setup_pin: the three set-up steps (device admin, accessibility, PIN),
 * whose buttons SetupPinActivity turns to "go" or "done", and the more-info text.
 */
public abstract class ActivitySetupPinBinding extends ViewDataBinding {
    @NonNull
    public final Button btnStep1;

    @NonNull
    public final Button btnStep2;

    @NonNull
    public final Button btnStep3;

    @NonNull
    public final TextView tvInfo;

    protected ActivitySetupPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnStep1, Button btnStep2, Button btnStep3, TextView tvInfo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStep1 = btnStep1;
        this.btnStep2 = btnStep2;
        this.btnStep3 = btnStep3;
        this.tvInfo = tvInfo;
    }
}
