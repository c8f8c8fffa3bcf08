/*
 * Shows the end-of-trial message with the current user's email and a promo text, and offers pay,
 * later and uninstall actions. Pay and later dismiss the dialog. Uninstall leaves it open and only
 * forwards the click to onPressUninstallListener if one is set.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutTrialOverBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class TrialOverDialog extends BaseDialog<LayoutTrialOverBinding> {
    /**
     * Public and set by the caller. It is read when the click happens, so it can be assigned any
     * time before the uninstall text is tapped.
     */
    public View.OnClickListener onPressUninstallListener;

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.pay).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click pay");
            dismiss();
            // Dismisses first, then opens the payment page in a browser using the clicked view's
            // context.
            CommonUtils.openBrowser(v.getContext(), "https://user.portal.example");
        });
        ((TextView) dialog.findViewById(R.id.tvEmail)).setText(App.getInstance().getUser_2().getEmail());
        dialog.findViewById(R.id.later).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
        });

        // A stored PROMO_MESSAGE preference takes priority. The trial-over string resource is the
        // fallback when none is stored.
        String promoMsg = App.getInstance().preferenceUtil.getFromPreference(App.getInstance(),
                "PROMO_MESSAGE", App.getInstance().getString(R.string.trial_over_notification_desc), false);
        ((TextView) dialog.findViewById(R.id.tvPromoText)).setText(promoMsg);
        dialog.findViewById(R.id.tvUninstall).setOnClickListener(view -> {
            if(onPressUninstallListener != null){
                onPressUninstallListener.onClick(view);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_trial_over;
    }
}
