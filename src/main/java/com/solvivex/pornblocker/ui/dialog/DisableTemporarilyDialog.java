/*
 * Shows a one-action information layout whose submit text closes the dialog and then forwards the
 * tapped view to an optional listener.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutDisableTemporarilyDialogBinding;

public class DisableTemporarilyDialog extends BaseDialog<LayoutDisableTemporarilyDialogBinding> {

    private View.OnClickListener onClickListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_disable_temporarily_dialog;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            // Clearing the listener makes it one-shot: a reused instance does nothing on submit
            // unless setOnClickListener is called again before it is shown.
            onClickListener = null;
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
