/*
 * Holds final, typed references to the consent dialog's views that have ids, so callers reach them
 * without lookups. LayoutConsentDialogBindingImpl finds these views by slot and passes them to the
 * protected constructor once.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_consent_dialog, the layout of ConsentDialog, holding its three views that have
 * ids.
 */
public abstract class LayoutConsentDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final AppCompatCheckBox cbAgreeConsent;

    @NonNull
    public final TextView message;

    /**
     * The parameters come in field-name order, not layout order. The Impl passes slot 3 as
     * btnSubmit, slot 2 as cbAgreeConsent and slot 1 as message, so reordering either side breaks
     * its casts.
     */
    protected LayoutConsentDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, AppCompatCheckBox cbAgreeConsent, TextView message) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.cbAgreeConsent = cbAgreeConsent;
        this.message = message;
    }
}
