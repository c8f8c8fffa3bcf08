/*
 * Prompts with a turn-on button and a later button. Both paths log a debug action entry, dismiss,
 * invoke the matching listener when one is set, then drop it, so each listener is one-shot.
 * Turn-on passes the tapped view; later passes null.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutKeepAliveVpnBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class KeepAliveVPNDialog extends BaseDialog<LayoutKeepAliveVpnBinding> {

    private View.OnClickListener onClickTurnOnListener;
    private View.OnClickListener onClickLaterListener;


    @Override
    protected int initLayout() {
        return R.layout.layout_keep_alive_vpn;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.btnTurnOn).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click turn on");
            // The dismiss call is made before the callback, so a listener that shows another
            // dialog does so after this one was asked to close.
            dismiss();
            if (onClickTurnOnListener != null) {
                onClickTurnOnListener.onClick(v);
            }
            onClickTurnOnListener = null;
        });
        dialog.findViewById(R.id.later).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
            if (onClickLaterListener != null) {
                onClickLaterListener.onClick(null);
            }
            // As with turn-on, a listener assigned from inside the callback is cleared here, so
            // any re-arming must happen after the callback returns.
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
