/*
 * Presents a yes/no confirmation; each button logs a debug action entry, dismisses, then calls its
 * listener if one is set. The no listener is cleared after a single use. The yes listener is kept,
 * so it fires again on later yes taps and stays readable through getOnClickYesListener.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutConfirmationDialogBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class ConfirmationDialog extends BaseDialog<LayoutConfirmationDialogBinding> {

    /**
     * Unlike the no listener, this reference survives a click and is replaced only by another call
     * to setOnClickYesListener.
     */
    private View.OnClickListener onClickYesListener;
    private View.OnClickListener onClickNoListener;


    @Override
    protected int initLayout() {
        return R.layout.layout_confirmation_dialog;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.btnYes).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click yes");
            dismiss();
            if (onClickYesListener != null) {
                onClickYesListener.onClick(v);
            }
        });
        // This lookup uses the id no, not a btn-prefixed id like the yes button, so a layout
        // change must keep that id.
        dialog.findViewById(R.id.no).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click no");
            dismiss();
            if (onClickNoListener != null) {
                onClickNoListener.onClick(v);
            }
            onClickNoListener = null;
        });
    }

    public void setOnClickNoListener(View.OnClickListener onClickNoListener) {
        this.onClickNoListener = onClickNoListener;
    }

    public void setOnClickYesListener(View.OnClickListener onClickYesListener) {
        this.onClickYesListener = onClickYesListener;
    }

    public View.OnClickListener getOnClickYesListener() {
        return onClickYesListener;
    }
}
