/*
 * Two-choice dialog whose turn-on and later buttons are reached through the generated view
 * binding. Each click logs to Bugfender, dismisses the dialog and then calls that button's
 * optional listener. Each listener is cleared only by its own button, so the other keeps its
 * value.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutRandomizePinDialogBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class RandomizePinDialog extends BaseDialog<LayoutRandomizePinDialogBinding> {
    private View.OnClickListener onClickTurnOnListener;
    private View.OnClickListener onClickLaterListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_randomize_pin_dialog;
    }

    @Override
    protected void initAction() {
        viewDataBinding.btnTurnOn.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click turn on");
            dismiss();
            if (onClickTurnOnListener != null) {
                onClickTurnOnListener.onClick(v);
            }
            // Cleared after running so a repeated click cannot fire the caller's action twice.
            onClickTurnOnListener = null;
        });
        viewDataBinding.later.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
            if (onClickLaterListener != null) {
                // The later listener is given null rather than the clicked view, so it must not
                // depend on its argument.
                onClickLaterListener.onClick(null);
            }
            onClickLaterListener = null;
        });
    }

    public void setOnClickTurnOnListener(View.OnClickListener onClickTurnOnListener) {
        this.onClickTurnOnListener = onClickTurnOnListener;
    }

    public void setOnClickLaterListener(View.OnClickListener onClickLaterListener) {
        this.onClickLaterListener = onClickLaterListener;
    }
}
