/*
 * Offers a turn-on action and a later action. Each one logs a debug action entry, dismisses, calls
 * its listener if set, and then clears that listener, so it runs at most once per setting. The
 * turn-on listener receives the tapped view; the later listener receives null.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutExtremeModeInfoBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class ExtremeModeInfoDialog extends BaseDialog<LayoutExtremeModeInfoBinding> {

    private View.OnClickListener onClickTurnOnListener;
    private View.OnClickListener onClickLaterListener;


    @Override
    protected int initLayout() {
        return R.layout.layout_extreme_mode_info;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.btnTurnOn).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click turn on");
            dismiss();
            if (onClickTurnOnListener != null) {
                onClickTurnOnListener.onClick(v);
            }
            // This runs after onClick returns, so a listener set again from inside the callback is
            // wiped out here; re-arm it after the callback instead.
            onClickTurnOnListener = null;
        });
        dialog.findViewById(R.id.later).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
            if (onClickLaterListener != null) {
                // Callers must not use the view argument here, since it is always null.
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
