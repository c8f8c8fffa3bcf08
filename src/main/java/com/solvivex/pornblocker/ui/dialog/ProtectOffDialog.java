/*
 * Notice dialog with a message whose links can be tapped, a checkbox that stores a
 * don't-show-again flag each time it is toggled, and two buttons. Each button dismisses the dialog
 * and then calls its own optional listener.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutProtectOffDialogBinding;

public class ProtectOffDialog extends BaseDialog<LayoutProtectOffDialogBinding> {
    private View.OnClickListener onClickSubmitListener;
    private View.OnClickListener onClickLaterListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_protect_off_dialog;
    }

    @Override
    protected void initAction() {
        TextView message = dialog.findViewById(R.id.message);
        // Needed for any link spans in the message text to respond to taps instead of being shown
        // as plain text.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        AppCompatCheckBox checkBox = dialog.findViewById(R.id.cbProtectOffRemember);
        // Saves on every toggle rather than on close, so unchecking writes false and the last
        // state before closing is what remains stored.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            App.getInstance().preferenceUtil.saveBooleanToPreference(buttonView.getContext(), "REMEMBER_NOT_SHOW_PROTECT_OFF_DIALOG", isChecked);
        });
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            dismiss();
            // These listeners are not cleared after use, so they stay set for the life of the
            // instance and run again on any later click.
            if (onClickSubmitListener != null) {
                onClickSubmitListener.onClick(v);
            }
        });
        dialog.findViewById(R.id.btnGoSettings).setOnClickListener(v -> {
            dismiss();
            // The go-settings button calls the later listener and passes null rather than the
            // clicked view.
            if (onClickLaterListener != null) {
                onClickLaterListener.onClick(null);
            }
        });
    }


    public void setOnClickSubmitListener(View.OnClickListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
    }

    public void setOnClickLaterListener(View.OnClickListener onClickLaterListener) {
        this.onClickLaterListener = onClickLaterListener;
    }
}
