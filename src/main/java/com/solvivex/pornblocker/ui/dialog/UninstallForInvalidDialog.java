/*
 * Asks the user to confirm an uninstall for an invalid account, offering a submit choice and a
 * later choice. Each button dismisses the dialog, calls its listener if one is set, and then
 * clears it. A listener therefore fires at most once per setter call.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutUninstallInvalidAccountBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class UninstallForInvalidDialog extends BaseDialog<LayoutUninstallInvalidAccountBinding> {
    private View.OnClickListener onClickSubmitListener;
    private View.OnClickListener onClickLaterListener;

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click process to uninstall");
            dismiss();
            if(onClickSubmitListener != null)
                onClickSubmitListener.onClick(v);
            // Clearing here means a second submit, or a later showing, does nothing until the
            // setter is called again.
            onClickSubmitListener = null;
        });
        dialog.findViewById(R.id.later).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
            if(onClickLaterListener != null)
                onClickLaterListener.onClick(null);
            onClickLaterListener = null;
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_uninstall_invalid_account;
    }

    /**
     * It is read at click time, so it only needs to be set before submit is tapped.
     */
    public void setOnClickSubmitListener(View.OnClickListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
    }

    public void setOnClickLaterListener(View.OnClickListener onClickLaterListener) {
        this.onClickLaterListener = onClickLaterListener;
    }
}
