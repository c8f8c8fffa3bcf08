/*
 * Screen for entering or changing the accountability buddy's email. It prefills the field from the
 * buddy held in App, then validates the lowercased input, rejecting empty text, a malformed
 * address or the signed-in user's own address. An address equal to the current buddy closes the
 * screen with RESULT_OK and makes no request. Otherwise FirebaseUtils.addOrModifyBuddy gets the
 * old and the new address. On success the returned Buddy is stored in App, the buddy listener is
 * restarted and the screen closes with RESULT_OK. On failure the loading dialog closes and the
 * error text is toasted, so the user can try again.
 */
package com.solvivex.pornblocker.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivityAccountabilityBinding;
import com.solvivex.pornblocker.model.Buddy;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

public class AccountabilityActivity extends BaseActivity<ActivityAccountabilityBinding> {
    /**
     * Buddy loaded once in initData; null when none is set, which makes submit treat the entry as
     * a new buddy.
     */
    Buddy buddy;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initData();
        initAction();
    }

    private void initData() {
        buddy = App.getInstance().getBuddy();
        if (buddy != null) {
            viewDataBinding.etEmail.setText(buddy.getBuddy());
            // Puts the cursor after the prefilled address.
            viewDataBinding.etEmail.setSelection(viewDataBinding.etEmail.getText().toString().length());
        }
    }

    private void initAction() {
        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click submit");
            LogWrapper.log(Log.DEBUG, "action", "click submit - " + this.getClass().getSimpleName());
            submit();
        });
    }

    private void submit() {
        String email = viewDataBinding.etEmail.getText().toString().toLowerCase();

        if (TextUtils.isEmpty(email)) {
            viewDataBinding.etEmail.setError(getString(R.string.input_email));
            viewDataBinding.etEmail.requestFocus();
            return;
        }

        if (CommonUtils.isInvalidEmail(email)) {
            viewDataBinding.etEmail.setError(getString(R.string.invalid_email));
            viewDataBinding.etEmail.requestFocus();
            return;
        }

        // The null check covers the case where nobody is signed in; then the own-address check is
        // skipped.
        if (App.getInstance().mAuth.getCurrentUser()!=null&&email.equals(App.getInstance().mAuth.getCurrentUser().getEmail())) {
            viewDataBinding.etEmail.setError(getString(R.string.duplicate_email_error));
            viewDataBinding.etEmail.requestFocus();
            return;
        }


        if (buddy != null && email.equals(buddy.getBuddy())) {
            this.setResult(RESULT_OK);
            finish();
            return;
        }

        loadingDialog.startLoading(this);
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "submit email - " + email);
        // The old address is passed so an existing buddy can be replaced; it is null for a first
        // buddy.
        FirebaseUtils.addOrModifyBuddy(buddy != null ? buddy.getBuddy() : null, email, new CallBacks.OnDataCompleteListener() {
            @Override
            public void onSuccess(Object object) {
                // The success object is cast to Buddy and becomes the app-wide buddy before the
                // listener restarts.
                App.getInstance().setBuddy((Buddy) object);
                loadingDialog.endLoading();
                AccountabilityActivity.this.setResult(RESULT_OK);

                App.getInstance().listenToFirestoreBuddy();

                finish();
            }

            @Override
            public void onFailed(Exception e) {
                loadingDialog.endLoading();
                // A null exception closes the dialog silently; the screen stays open either way.
                if (e != null)
                    Toast.makeText(AccountabilityActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_accountability;
    }
}
