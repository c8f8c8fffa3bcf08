package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_signup. Besides the views with ids, it holds the included consent
 * footer as its own binding.
 */
public abstract class ActivitySignupBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etName;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final IncludeConsentFooterBinding layoutConsentFooter;

    @NonNull
    public final TextView termsTxt;

    @NonNull
    public final TextView tvLogin;

    protected ActivitySignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, EditText etEmail, EditText etName, EditText etPassword,
        IncludeConsentFooterBinding layoutConsentFooter, TextView termsTxt, TextView tvLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etEmail = etEmail;
        this.etName = etName;
        this.etPassword = etPassword;
        this.layoutConsentFooter = layoutConsentFooter;
        // The footer's rebinds run through this binding, as a contained binding.
        setContainedBinding(this.layoutConsentFooter);
        this.termsTxt = termsTxt;
        this.tvLogin = tvLogin;
    }
}
