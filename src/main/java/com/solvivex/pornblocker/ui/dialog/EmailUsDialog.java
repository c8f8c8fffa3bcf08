/*
 * Support menu dialog: one button composes an email to support with a localized subject, and the
 * others open help pages in a browser, each pointing at a different section anchor of the same FAQ
 * page. Every handler logs a debug action entry first and dismisses before leaving the app, so the
 * dialog is already closed when the user comes back.
 */
package com.solvivex.pornblocker.ui.dialog;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutEmailUsBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class EmailUsDialog extends BaseDialog<LayoutEmailUsBinding> {

    @Override
    protected int initLayout() {
        return R.layout.layout_email_us;
    }

    @Override
    protected void initAction() {
        // The context comes from the clicked view, so the email and browser helpers get the
        // dialog's own context rather than an application context.
        dialog.findViewById(R.id.btnEmail).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click email Alex");
            dismiss();
            // The subject is read from string resources at click time, so it follows the current
            // locale.
            CommonUtils.sendEmailToSupport(v.getContext(), "support@helpdesk.example", v.getContext().getString(R.string.email_support_subject));
        });

        // Opens the top-level FAQ page without a section anchor, unlike the four handlers below.
        dialog.findViewById(R.id.btnSeeFullFAQ).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click email Alex");
            dismiss();
            CommonUtils.openBrowser(v.getContext(), "https://faq.example/help");
        });

        // The four learn-more rows differ only in the anchor they open, so adding a topic needs a
        // new row id in the layout plus another handler like these.
        dialog.findViewById(R.id.learn_more_blocker_not_working).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click read full faq");
            dismiss();
            CommonUtils.openBrowser(v.getContext(), "https://faq.example/help?authuser=0#h.p_q9Md9LBLuFyA");
        });

        dialog.findViewById(R.id.learn_more_internet_not_working).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click read full faq");
            dismiss();
            CommonUtils.openBrowser(v.getContext(), "https://faq.example/help?authuser=0#h.p_KeokRkMk-nsh");
        });

        dialog.findViewById(R.id.learn_more_app_always_turns_off).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click read full faq");
            dismiss();
            CommonUtils.openBrowser(v.getContext(), "https://faq.example/help?authuser=0#h.p_wZDGgA9F-c4P");
        });

        dialog.findViewById(R.id.learn_more_i_cannot_uninstall_the_app).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click read full faq");
            dismiss();
            CommonUtils.openBrowser(v.getContext(), "https://faq.example/help?authuser=0#h.p_sXS2brC-qTKR");
        });
    }
}
