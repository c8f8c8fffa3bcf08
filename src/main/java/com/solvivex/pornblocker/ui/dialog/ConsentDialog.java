/*
 * Shows a consent message with tappable links and a checkbox that gates the submit button. The
 * dialog cannot be cancelled, so submit, enabled only while the box is ticked, is the only way
 * this code closes it.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutConsentDialogBinding;

public class ConsentDialog extends BaseDialog<LayoutConsentDialogBinding> {

    @Override
    protected int initLayout() {
        return R.layout.layout_consent_dialog;
    }

    @Override
    protected void initAction() {
        TextView message = dialog.findViewById(R.id.message);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AppCompatCheckBox cbAgreeConsent = dialog.findViewById(R.id.cbAgreeConsent);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        // The initial state is copied from the checkbox before the listener is attached, so a box
        // already checked in the layout starts with submit enabled.
        btnSubmit.setEnabled(cbAgreeConsent.isChecked());
        cbAgreeConsent.setOnCheckedChangeListener((buttonView, isChecked) -> btnSubmit.setEnabled(isChecked));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            dismiss();
        });
    }
}
