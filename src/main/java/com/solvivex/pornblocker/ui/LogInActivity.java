/*
 * Signs a user in with an email and password and then loads that user's stored data before leaving
 * the screen. The login button checks the fields, starts a Firebase sign-in on the auth object
 * held by the App singleton, and on success calls loadDataFromFirestore. That method registers a
 * one-time user-data listener on App and then starts the fetch. The listener routes onward and
 * records the email for crash reporting, or signs the user out again if the data cannot be loaded.
 * Other taps open the sign-up screen, a password-reset page in the browser, or the consent link.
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
import com.solvivex.pornblocker.databinding.ActivityLoginBinding;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.solvivex.pornblocker.utils.Router;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class LogInActivity extends BaseActivity<ActivityLoginBinding> {

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initAction();
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + getClass().getSimpleName());
    }

    /**
     * Each click handler writes the same event to the remote log and to the local LogWrapper
     * before it acts.
     */
    private void initAction() {
        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click submit");
            LogWrapper.log(Log.DEBUG, "action", "click submit - " + getClass().getSimpleName());
            login();
        });
        viewDataBinding.tvSignUp.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click tvSignUp");
            LogWrapper.log(Log.DEBUG, "action", "click tvSignUp - " + getClass().getSimpleName());
            Router.goActivity(this, SignUpActivity.class, true);
        });
        viewDataBinding.tvForgotPassword.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click forgot password");
            LogWrapper.log(Log.DEBUG, "action", "click forgot password - " + getClass().getSimpleName());
            CommonUtils.openBrowser(this, "https://user.service.example/reset-password");
        });
        viewDataBinding.layoutConsentFooter.tvConsentFooterHypertext
                .setOnClickListener(v -> AppUtils.clickConsentUrl());
    }

    @SuppressWarnings("ConstantConditions")
    private void login() {
        final String email = viewDataBinding.etEmail.getText().toString().toLowerCase();
        String password = viewDataBinding.etPassword.getText().toString();

        // The checks run in order and stop at the first failure: empty email, malformed email,
        // then empty password. Only that one field gets an error and focus, so with both fields
        // empty only the email field is marked.
        if (TextUtils.isEmpty(email)) {
            viewDataBinding.etEmail.setError(getString(R.string.input_email));
            viewDataBinding.etEmail.requestFocus();
        } else if (CommonUtils.isInvalidEmail(email)) {
            viewDataBinding.etEmail.setError(getString(R.string.invalid_email));
            viewDataBinding.etEmail.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            viewDataBinding.etPassword.setError(getString(R.string.input_password));
            viewDataBinding.etPassword.requestFocus();
        } else {
            // The loading dialog opened here is closed at the top of the completion callback,
            // whether the sign-in succeeded or failed.
            loadingDialog.startLoading(this);
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "start login - " + email);
            LogWrapper.log(Log.DEBUG, "process", "start login - " + getClass().getSimpleName());

            // The sign-in is asynchronous. The callback captures email so the same lowercased
            // value is logged and passed on.
            App.getInstance().mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
                LogWrapper.log(Log.DEBUG, "process", "login complete - " + getClass().getSimpleName());
                loadingDialog.endLoading();
                if (task.isSuccessful()) {
                    // The device is tagged with the email only after a successful sign-in.
                    Bugfender.setDeviceString("email", email);
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "login complete - " + email);
                    // The user-data load is started first, and then App begins listening for all
                    // changes.
                    loadDataFromFirestore(email, task);
                    App.getInstance().listenAllChanges();
                } else {
                    // On failure the exception's message is shown as a toast and the user stays on
                    // this screen.
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "login failed - " + task.getException().getMessage());
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The listener is installed on App before listenToFirestoreData is called, so it is already in
     * place when the fetch reports back.
     */
    private void loadDataFromFirestore(String email, Task<AuthResult> task) {
        App.getInstance().setOnDataListenerUser(new CallBacks.OnDataListener() {

            @Override
            public void onCompleteRequest() {
                // The listener removes itself from App once the request completes.
                App.getInstance().setOnDataListenerUser(null);
            }

            @Override
            public void onSuccess() {
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "get user info success - " + email);
                Router.route(LogInActivity.this, true);
                Toast.makeText(LogInActivity.this, "Logged in.", Toast.LENGTH_SHORT).show();
                // The stored email comes from the signed-in user in the auth result, not from the
                // typed field. It is saved before setCrashlyticsInfo is called.
                new PreferenceUtil().saveToPreference(LogInActivity.this, "EMAIL_FOR_CRASHLYTICS", task.getResult().getUser().getEmail(), true);
                App.getInstance().setCrashlyticsInfo();
            }

            @Override
            public void onFailed(Exception e) {
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "get user info failed - " + email);
                // If the user data cannot be loaded, the new auth session is ended, so the user is
                // not left signed in on this screen.
                App.getInstance().mAuth.signOut();
                Toast.makeText(LogInActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        LogWrapper.log(Log.DEBUG, "process", "login successfully - " + email);
        App.getInstance().listenToFirestoreData();
    }


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_login;
    }
}
