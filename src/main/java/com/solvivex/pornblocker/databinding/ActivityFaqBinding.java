package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_faq: the back and support texts and the web view that shows the FAQ.
 */
public abstract class ActivityFaqBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvGoBack;

    @NonNull
    public final TextView tvSupport;

    @NonNull
    public final WebView wvFAQ;

    protected ActivityFaqBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvGoBack, TextView tvSupport, WebView wvFAQ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvGoBack = tvGoBack;
        this.tvSupport = tvSupport;
        this.wvFAQ = wvFAQ;
    }
}
