/*
 * Informational dialog with a single submit view. A click logs the action, dismisses the dialog
 * through its underlying dialog object and then calls the caller's optional listener.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.util.Log;
import android.view.View;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutPinProtectMoreInfoBinding;
import com.solvivex.pornblocker.utils.LogWrapper;

public class PinProtectMoreInfoDialog extends BaseDialog<LayoutPinProtectMoreInfoBinding> {
    private View.OnClickListener onClickListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_pin_protect_more_info;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            LogWrapper.log(Log.DEBUG, "action", "click tvSubmit pinprotect info - " + getClass().getSimpleName());
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            // Cleared after the call so the listener fires at most once; set it again before
            // reusing the same instance.
            onClickListener = null;
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
