/*
 * Exposes the email-us dialog's two buttons and four learn-more text views as final typed fields.
 * LayoutEmailUsBindingImpl locates them by slot and hands them to the protected constructor, after
 * which the references never change.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_email_us, the layout of EmailUsDialog, holding its six views that have ids.
 */
public abstract class LayoutEmailUsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnEmail;

    @NonNull
    public final Button btnSeeFullFAQ;

    @NonNull
    public final TextView learnMoreAppAlwaysTurnsOff;

    @NonNull
    public final TextView learnMoreBlockerNotWorking;

    @NonNull
    public final TextView learnMoreICannotUninstallTheApp;

    @NonNull
    public final TextView learnMoreInternetNotWorking;

    /**
     * The parameters run alphabetically by field name. The Impl maps slots 6, 5, 3, 1, 4, 2 onto
     * them in that order, so adding a view means updating the slot table, the cast list and this
     * signature together.
     */
    protected LayoutEmailUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnEmail, Button btnSeeFullFAQ, TextView learnMoreAppAlwaysTurnsOff,
        TextView learnMoreBlockerNotWorking, TextView learnMoreICannotUninstallTheApp,
        TextView learnMoreInternetNotWorking) {
        // The superclass is set up before any field is assigned. The local field count arrives as
        // 0 from the Impl, since nothing in this layout is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEmail = btnEmail;
        this.btnSeeFullFAQ = btnSeeFullFAQ;
        this.learnMoreAppAlwaysTurnsOff = learnMoreAppAlwaysTurnsOff;
        this.learnMoreBlockerNotWorking = learnMoreBlockerNotWorking;
        this.learnMoreICannotUninstallTheApp = learnMoreICannotUninstallTheApp;
        this.learnMoreInternetNotWorking = learnMoreInternetNotWorking;
    }
}
