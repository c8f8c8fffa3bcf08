package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for include_consent_footer, the consent notice at the foot of the sign-up, log-in
 * and settings screens. Those screens open the consent document from its link text.
 */
public abstract class IncludeConsentFooterBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvConsentFooterHypertext;

    protected IncludeConsentFooterBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView tvConsentFooterHypertext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvConsentFooterHypertext = tvConsentFooterHypertext;
    }
}
