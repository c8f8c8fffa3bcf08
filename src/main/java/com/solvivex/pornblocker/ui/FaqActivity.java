/*
 * Shows a web FAQ page in a WebView with JavaScript on. Every link the page follows is kept inside
 * the same WebView, and console output is swallowed. Two buttons close the screen or start an
 * email to support with a preset subject.
 */
package com.solvivex.pornblocker.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivityFaqBinding;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

public class FaqActivity extends BaseActivity<ActivityFaqBinding> {
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + this.getClass().getSimpleName());

        // Draws the WebView on a hardware layer.
        viewDataBinding.wvFAQ.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewDataBinding.wvFAQ.getSettings().setJavaScriptEnabled(true);
        viewDataBinding.wvFAQ.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        viewDataBinding.wvFAQ.loadUrl("https://docs.example/faq");
        viewDataBinding.wvFAQ.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The requested URL is loaded here and true is returned, so the link opens in this
                // WebView and is not handed to another app.
                viewDataBinding.wvFAQ.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        viewDataBinding.wvFAQ.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks every page console message as handled, so it is not logged.
                return true;
            }
        });

        viewDataBinding.tvGoBack.setOnClickListener(v -> finish());
        // The support address and the subject resource are passed to
        // CommonUtils.sendEmailToSupport.
        viewDataBinding.tvSupport.setOnClickListener(v -> CommonUtils.sendEmailToSupport(this, "support@helpdesk.example", getString(R.string.email_support_subject)));
    }


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_faq;
    }
}
