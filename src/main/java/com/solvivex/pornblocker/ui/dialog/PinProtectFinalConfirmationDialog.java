/*
 * Confirmation step whose turn-on button stays disabled until the typed text matches a string
 * resource and both confirmation boxes are checked. Each of the three inputs re-runs
 * checkRequirements on change, which rebuilds the enabled state from all three at once. Because of
 * that, the order in which the user fills them in does not matter. Turn-on and later each dismiss
 * the dialog and then call their own optional listener, which is cleared after one use.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutPinProtectFinalConfirmationBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class PinProtectFinalConfirmationDialog extends BaseDialog<LayoutPinProtectFinalConfirmationBinding> {
    private View.OnClickListener onClickTurnOnListener;
    private View.OnClickListener onClickLaterListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_pin_protect_final_confirmation;
    }

    @Override
    protected void initAction() {
        // Starts disabled because checkRequirements runs only when an input changes, never at
        // setup.
        viewDataBinding.btnTurnOn.setEnabled(false);
        viewDataBinding.etTextConfirmation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, deletions included, so clearing the text disables the button
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                checkRequirements();
            }
        });
        viewDataBinding.cbConfirmation1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkRequirements();
        });
        viewDataBinding.cbConfirmation2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkRequirements();
        });
        // Html.fromHtml turns the anchor into a link span with bold text; the next line's movement
        // method is what lets that link react to taps.
        viewDataBinding.cbConfirmation2.setText(Html.fromHtml("I agree to the <a href='https://docs.example/terms-of-use' ><b>terms of use.</b></a>"));
        viewDataBinding.cbConfirmation2.setMovementMethod(LinkMovementMethod.getInstance());
        viewDataBinding.btnTurnOn.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click turn on");
            dismiss();
            if (onClickTurnOnListener != null) {
                onClickTurnOnListener.onClick(v);
            }
            onClickTurnOnListener = null;
        });
        viewDataBinding.later.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click later");
            dismiss();
            if (onClickLaterListener != null) {
                // Later passes null instead of the clicked view, so its listener must not rely on
                // the argument.
                onClickLaterListener.onClick(null);
            }
            onClickLaterListener = null;
        });
    }

    /**
     * Reads the current state of all three inputs each time rather than tracking them, so calling
     * it repeatedly from any listener gives the same result. The text comparison ignores letter
     * case, so a case-only difference still enables the button. Extra spaces or other characters
     * prevent a match.
     */
    private void checkRequirements() {
        String inputText = viewDataBinding.etTextConfirmation.getText().toString();
        boolean textMatches = App.getInstance().getString(R.string.pin_protect_final_confirmation_text).equalsIgnoreCase(inputText);
        viewDataBinding.btnTurnOn.setEnabled(textMatches && viewDataBinding.cbConfirmation1.isChecked() && viewDataBinding.cbConfirmation2.isChecked());
    }

    public void setOnClickTurnOnListener(View.OnClickListener onClickTurnOnListener) {
        this.onClickTurnOnListener = onClickTurnOnListener;
    }

    public void setOnClickLaterListener(View.OnClickListener onClickLaterListener) {
        this.onClickLaterListener = onClickLaterListener;
    }
}
