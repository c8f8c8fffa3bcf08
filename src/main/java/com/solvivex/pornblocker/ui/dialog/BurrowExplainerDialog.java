/*
 * Shows an explainer with a linked message and two buttons. Submit passes the tapped view to its
 * listener, while ignore passes null to the later listener. Each path dismisses first and then
 * clears its own listener, so it fires at most once per setting.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutBurrowExplainerDialogBinding;

public class BurrowExplainerDialog extends BaseDialog<LayoutBurrowExplainerDialogBinding> {

    private View.OnClickListener onClickSubmitListener;
    private View.OnClickListener onClickLaterListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_burrow_explainer_dialog;
    }

    @Override
    protected void initAction() {
        TextView message = dialog.findViewById(R.id.message);
        // LinkMovementMethod makes link spans in the message respond to taps; without it they
        // render but do nothing.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            dismiss();
            if (onClickSubmitListener != null) {
                onClickSubmitListener.onClick(v);
            }
            onClickSubmitListener = null;
        });
        dialog.findViewById(R.id.btnIgnore).setOnClickListener(v -> {
            dismiss();
            if (onClickLaterListener != null) {
                // Receivers of the later callback must not rely on the view argument, which is
                // always null here.
                onClickLaterListener.onClick(null);
            }
            onClickLaterListener = null;
        });
    }


    public void setOnClickSubmitListener(View.OnClickListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
    }

    public void setOnClickLaterListener(View.OnClickListener onClickLaterListener) {
        this.onClickLaterListener = onClickLaterListener;
    }
}
