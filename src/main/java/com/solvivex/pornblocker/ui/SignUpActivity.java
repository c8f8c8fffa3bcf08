/*
 * Registers a new account by checking the name, email and password fields, creating a Firebase
 * Authentication user, and then adding a User document that holds this device and an inactive
 * Stripe record. If that document write succeeds, the user is set on App, two VPN preferences are
 * turned on, App's change listeners start, the email is saved for Crashlytics and Router moves on.
 * If it fails, the new auth account is deleted and signed out. Alongside the user write, an
 * incidents document keyed by the uid is created, and its success records the streak start time.
 * On creation the screen also stores two flags from the intent, and if it is not the task root it
 * closes itself.
 */
package com.solvivex.pornblocker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivitySignupBinding;
import com.solvivex.pornblocker.model.Device;
import com.solvivex.pornblocker.model.StripeInfo;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.ui.dialog.ConsentDialog;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.solvivex.pornblocker.utils.Router;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpActivity extends BaseActivity<ActivitySignupBinding> {
    /**
     * Created only when no Firebase user is signed in at creation, and dismissed in onDestroy so
     * the dialog does not outlive the activity.
     */
    ConsentDialog consentDialog;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Both flags are saved whenever any extras exist. getBoolean returns false for a missing
        // key, so an intent that carries only one flag also resets the other to false.
        if (extras != null) {
            App.getInstance().preferenceUtil.saveBooleanToPreference(this, "SHOW_UPGRADE_DIALOG", extras.getBoolean("SHOW_UPGRADE_DIALOG"));
            App.getInstance().preferenceUtil.saveBooleanToPreference(this, "SHOW_RE_ENABLE_VPN_OVERRIDE", extras.getBoolean("SHOW_RE_ENABLE_VPN_OVERRIDE"));
        }

        // The flags are written before this check, so they stay in preferences even when this
        // instance finishes at once. MainActivity is brought forward only if either flag key was
        // actually present.
        if (!isTaskRoot()) {
            LogWrapper.i("debugTag", "new task but not root then finish");
            if (extras != null && (extras.containsKey("SHOW_UPGRADE_DIALOG") || extras.containsKey("SHOW_RE_ENABLE_VPN_OVERRIDE"))) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            finish();
            // Returning here skips all listener wiring and the consent dialog for the instance
            // that is closing.
            return;
        }
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + getClass().getSimpleName());

        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click submit");
            LogWrapper.log(Log.DEBUG, "action", "click BtnSubmit - " + this.getClass().getSimpleName());
            register();
        });

        viewDataBinding.tvLogin.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click tvLogin");
            LogWrapper.log(Log.DEBUG, "action", "click login - " + this.getClass().getSimpleName());
            Router.goActivity(this, LogInActivity.class, true);
        });
        viewDataBinding.termsTxt.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click termsTxt");
            LogWrapper.log(Log.DEBUG, "action", "click term - " + this.getClass().getSimpleName());
            CommonUtils.openBrowser(this, "https://docs.example/terms");
        });
        viewDataBinding.layoutConsentFooter.tvConsentFooterHypertext.setOnClickListener(v -> AppUtils.clickConsentUrl());

        // The consent dialog appears only when nobody is signed in, so a signed-in user reaching
        // this screen does not see it.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            consentDialog = new ConsentDialog();
            consentDialog.show(this);
        }
    }

    private void register() {
        String strEmail = viewDataBinding.etEmail.getText().toString().toLowerCase();
        String strName = viewDataBinding.etName.getText().toString();

        String strPassword = viewDataBinding.etPassword.getText().toString();

        if (TextUtils.isEmpty(strName)) {
            viewDataBinding.etName.setError(getString(R.string.input_name));
            viewDataBinding.etName.requestFocus();
        } else if (TextUtils.isEmpty(strEmail)) {
            viewDataBinding.etEmail.setError(getString(R.string.input_email));
            viewDataBinding.etEmail.requestFocus();
        } else if (CommonUtils.isInvalidEmail(strEmail)) {
            viewDataBinding.etEmail.setError(getString(R.string.invalid_email));
            viewDataBinding.etEmail.requestFocus();
        } else if (TextUtils.isEmpty(strPassword)) {
            viewDataBinding.etPassword.setError(getString(R.string.input_password));
            viewDataBinding.etPassword.requestFocus();
        } else {
            LogWrapper.log(Log.DEBUG, "process", "start register - " + this.getClass().getSimpleName());
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "start register - " + strEmail);
            loadingDialog.startLoading(this);
            // The listener runs on success and on failure, and in both cases it first ends the
            // loading dialog started just above.
            App.getInstance().mAuth.createUserWithEmailAndPassword(strEmail, strPassword).addOnCompleteListener(task -> {
                LogWrapper.log(Log.DEBUG, "process", "register complete - " + this.getClass().getSimpleName());
                loadingDialog.endLoading();
                // The device list and StripeInfo are built before the result is checked, but only
                // the success branch uses them.
                Device device = Device.getThisDevice();
                List<Device> deviceList = new ArrayList<>();
                deviceList.add(device);
                StripeInfo info = new StripeInfo("inactive", null);
                if (task.isSuccessful()) {
                    // The uid comes from the auth result, and the expiry is AppUtils.getExpireDate
                    // wrapped in a Firestore Timestamp.
                    User new_user = new User(task.getResult().getUser().getUid(), strName, strEmail, new Timestamp(AppUtils.getExpireDate()),
                            "2.3", info, deviceList);

                    Bugfender.setDeviceString("email", strEmail);
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "login info - " + new_user.toString());

                    // A second loading span covers only the Firestore user write and is ended in
                    // its listener.
                    loadingDialog.startLoading(this);
                    LogWrapper.log(Log.DEBUG, "process", "register complete - " + this.getClass().getSimpleName());
                    FirebaseCrashlytics.getInstance().setCustomKey("user register info", new_user.toString());
                    // add stores the User under a Firestore-generated document ID, not under the
                    // uid, unlike the incidents document written below.
                    App.getInstance().mFirestoreUsers.add(new_user).addOnCompleteListener(taskAddDb -> {
                        loadingDialog.endLoading();
                        if (taskAddDb.isSuccessful()) {
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "register db complete - " + new_user.getEmail());
                            LogWrapper.log(Log.DEBUG, "process", "register db complete - " + this.getClass().getSimpleName());
                            Toast.makeText(SignUpActivity.this, "Registered complete", Toast.LENGTH_SHORT).show();
                            // The user is set on App before listenAllChanges and Router.route run
                            // after it.
                            App.getInstance().setUser(new_user);
                            myPref.saveBooleanToPreference(this, "PREVENT_OVERRIDE_VPN_ENABLED", true);
                            myPref.saveBooleanToPreference(this, "KEEP_ALIVE_VPN_ENABLED", true);

                            App.getInstance().listenAllChanges();

                            (new PreferenceUtil()).saveToPreference(this, "EMAIL_FOR_CRASHLYTICS", task.getResult().getUser().getEmail(), true);
                            App.getInstance().setCrashlyticsInfo();
                            Router.route(this,true);
                        } else {
                            // Undoes the auth step: the account created above is deleted and the
                            // session is signed out, so no signed-in user is left without a user
                            // document.
                            App.getInstance().mAuth.getCurrentUser().delete();
                            App.getInstance().mAuth.signOut();
                            LogWrapper.log(Log.DEBUG, "process", "register db failed. signout - " + this.getClass().getSimpleName());
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "register db failed. sign out - " + strEmail + " | " + (taskAddDb.getException() != null ? taskAddDb.getException().getMessage() : ""));

                            // A toast is shown only when the write carries an exception; otherwise
                            // the failure is logged with an empty message.
                            if (taskAddDb.getException() != null) {
                                LogWrapper.log(Log.DEBUG, "process", taskAddDb.getException().getMessage());
                                Toast.makeText(SignUpActivity.this, taskAddDb.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    // This write starts right after the users add, without waiting for it.
                    // startTime is taken when the call is made, while STREAK_START_TIME is read
                    // from the clock on completion, so it can trail startTime by the write time,
                    // for example 300 ms later.
                    Map<String, Object> data = new HashMap<>();
                    data.put("userId", new_user.getUserId());
                    data.put("startTime", new Date());
                    App.getInstance().mFirebaseFirestoreIncidents.document(new_user.getUserId()).set(data)
                            .addOnCompleteListener(taskIncidentAdd -> {
                                if (taskIncidentAdd.isSuccessful()) {
                                    (new PreferenceUtil()).saveLongToPreference(App.getInstance(), "STREAK_START_TIME", System.currentTimeMillis());
                                }
                            });
                } else {
                    // On an auth failure nothing is stored. The exception message is logged and
                    // shown, and if there is no exception the user sees nothing beyond the closed
                    // loading dialog.
                    if (task.getException() != null) {
                        LogWrapper.log(Log.DEBUG, "process", task.getException().getMessage());
                        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", task.getException().getMessage());
                        Toast.makeText(SignUpActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_signup;
    }

    @Override
    protected void onDestroy() {
        // Closes a still-open consent dialog so it is not left attached to a destroyed activity.
        super.onDestroy();
        if (consentDialog != null) {
            consentDialog.dismiss();
        }
    }
}
