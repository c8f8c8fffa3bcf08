/*
 * Abstract data-binding class for the enter-PIN layout. Its constructor hands the binding
 * component, root view and local field count to ViewDataBinding, then stores the six given views
 * as final, non-null fields that screens use directly.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_enter_pin. EnterPinActivity rewrites the title, description, button
 * and forgot-PIN texts for the flag it was started with.
 */
public abstract class ActivityEnterPinBinding extends ViewDataBinding {
    /**
     * The fields are public and final, so code can change what the views show but never which
     * views are bound.
     */
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etPasscode;

    @NonNull
    public final TextView tvEnterPinDesc;

    @NonNull
    public final TextView tvEnterPinTitle;

    @NonNull
    public final TextView tvForgotPin;

    @NonNull
    public final TextView tvRandomPin;

    /**
     * Protected, so only a concrete subclass of this binding can call it.
     */
    protected ActivityEnterPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, EditText etPasscode, TextView tvEnterPinDesc, TextView tvEnterPinTitle,
        TextView tvForgotPin, TextView tvRandomPin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etPasscode = etPasscode;
        this.tvEnterPinDesc = tvEnterPinDesc;
        this.tvEnterPinTitle = tvEnterPinTitle;
        this.tvForgotPin = tvForgotPin;
        this.tvRandomPin = tvRandomPin;
    }
}
