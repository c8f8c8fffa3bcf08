package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_login. Besides the views with ids, it holds the included consent
 * footer as its own binding.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final IncludeConsentFooterBinding layoutConsentFooter;

    @NonNull
    public final TextView tvForgotPassword;

    @NonNull
    public final TextView tvSignUp;

    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, EditText etEmail, EditText etPassword,
        IncludeConsentFooterBinding layoutConsentFooter, TextView tvForgotPassword,
        TextView tvSignUp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.layoutConsentFooter = layoutConsentFooter;
        // The footer's rebinds run through this binding, as a contained binding.
        setContainedBinding(this.layoutConsentFooter);
        this.tvForgotPassword = tvForgotPassword;
        this.tvSignUp = tvSignUp;
    }
}
