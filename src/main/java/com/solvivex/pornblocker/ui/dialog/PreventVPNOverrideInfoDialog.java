/*
 * Turn-on or later choice dialog that finds its buttons by id on the dialog rather than through
 * the view binding. Each click is logged to Bugfender, calls that button's optional listener and
 * then clears it, so each listener fires at most once per set.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutPreventVpnOverrideInfoBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class PreventVPNOverrideInfoDialog extends BaseDialog<LayoutPreventVpnOverrideInfoBinding> {
    private View.OnClickListener onClickTurnOnListener;
    private View.OnClickListener onClickLaterListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_prevent_vpn_override_info;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.btnTurnOn).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click turn on");
            // Here the turn-on listener runs before dismiss, while the dialog is still showing,
            // whereas later dismisses first. Code in this listener sees the dialog still open.
            if (onClickTurnOnListener != null) {
                onClickTurnOnListener.onClick(v);
            }
            onClickTurnOnListener = null;
            dismiss();
        });
        dialog.findViewById(R.id.later).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
            if (onClickLaterListener != null) {
                // Passes null as the view, so the listener cannot use its argument to find the
                // clicked button.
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
