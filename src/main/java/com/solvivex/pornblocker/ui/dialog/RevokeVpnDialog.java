/*
 * Single-button dialog. Clicking the submit view logs the action, dismisses through the underlying
 * dialog object and then calls the caller's optional listener.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.util.Log;
import android.view.View;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutRevokeBinding;
import com.solvivex.pornblocker.utils.LogWrapper;

public class RevokeVpnDialog extends BaseDialog<LayoutRevokeBinding> {
    private View.OnClickListener onClickListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_revoke;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            LogWrapper.log(Log.DEBUG, "action", "click tvSubmit Revoke - " + getClass().getSimpleName());
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            // Cleared after the call so the listener fires at most once until setOnClickListener
            // is called again.
            onClickListener = null;
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
