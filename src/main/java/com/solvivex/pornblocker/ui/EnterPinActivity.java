/*
 * PIN screen whose mode comes from the ACTION_ENTER_PIN_FLAG extra, read once at creation. The
 * modes are: set a new PIN; check the PIN before uninstalling; check it before pausing
 * accessibility; or, by default, check it and return RESULT_OK. initUI sets the texts for the
 * mode, and initAction wires the submit button, which needs exactly four characters before
 * anything else runs. Setting a PIN goes through a confirmation dialog and then
 * FirebaseUtils.setPin. Every checking mode goes through validateExistPin, which answers through a
 * FirebaseUtils.OnCompleteListener, so each mode only supplies its success and failure actions.
 */
package com.solvivex.pornblocker.ui;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivityEnterPinBinding;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.ui.dialog.PinProtectFinalConfirmationDialog;
import com.solvivex.pornblocker.ui.dialog.RandomizePinDialog;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.solvivex.pornblocker.utils.Router;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class EnterPinActivity extends BaseActivity<ActivityEnterPinBinding> {
    /**
     * Defaults to 0 without the extra; any value matching no case takes the default branch in both
     * initAction and initUI.
     */
    private int flag;

    /**
     * Both dialogs are created lazily and reused; their click listeners are replaced on every use.
     */
    private PinProtectFinalConfirmationDialog pinProtectFinalConfirmationDialog;
    private RandomizePinDialog randomizePinDialog;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + this.getClass().getSimpleName());
        Router.route(this, true);
        flag = getIntent().getIntExtra("ACTION_ENTER_PIN_FLAG", 0);
        initUI();
        initAction();
    }

    private void initAction() {
        // disable copy - paste
        viewDataBinding.etPasscode.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            if (isPinEnteredMaxDigits()) {
                switch (flag){
                    case AppConstants.ACTION_ENTER_PIN_SET_PIN:
                    {
                        if (pinProtectFinalConfirmationDialog == null) {
                            pinProtectFinalConfirmationDialog = new PinProtectFinalConfirmationDialog();
                        }
                        // The field is read when the dialog's button is clicked, not when submit
                        // was pressed, so an edit made in between is what gets saved.
                        pinProtectFinalConfirmationDialog.setOnClickTurnOnListener(v12 -> setPin(viewDataBinding.etPasscode.getText().toString()));

                        pinProtectFinalConfirmationDialog.show(v.getContext());
                    }
                    break;
                    case AppConstants.ACTION_ENTER_PIN_UNINSTALL_APP:
                    {
                        validateExistPin(viewDataBinding.etPasscode.getText().toString(), new FirebaseUtils.OnCompleteListener() {
                            @Override
                            public void onSuccess() {
                                // The pause flag and its start time are recorded before uninstall
                                // runs, because uninstall finishes the activity.
                                App.getInstance().setTemporaryDisableAccessibility(true);
                                App.getInstance().setTemporaryDisableAccessibilityTimeout(System.currentTimeMillis());
                                uninstall();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(EnterPinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                    case AppConstants.ACTION_ENTER_PIN_BACK_ACCESSIBILITY:
                    {
                        validateExistPin(viewDataBinding.etPasscode.getText().toString(), new FirebaseUtils.OnCompleteListener() {
                            @Override
                            public void onSuccess() {
                                // The same pause is recorded, but the screen only closes, without
                                // setting a result.
                                App.getInstance().setTemporaryDisableAccessibility(true);
                                App.getInstance().setTemporaryDisableAccessibilityTimeout(System.currentTimeMillis());
                                finish();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(EnterPinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                    default:
                    {
                        validateExistPin(viewDataBinding.etPasscode.getText().toString(), new FirebaseUtils.OnCompleteListener() {
                            @Override
                            public void onSuccess() {
                                // Default mode: the caller only learns of success through
                                // RESULT_OK; a wrong PIN keeps the screen open.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(EnterPinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                // Shown for any length other than four, including longer pastes.
                Toast.makeText(EnterPinActivity.this, getString(R.string.require_4_digits), Toast.LENGTH_SHORT).show();
            }
        });

        viewDataBinding.tvRandomPin.setOnClickListener(v -> {
            LogWrapper.log(Log.DEBUG, "action", "click random pin - " + this.getClass().getSimpleName());
            if (randomizePinDialog == null) {
                randomizePinDialog = new RandomizePinDialog();
            }
            randomizePinDialog.setOnClickTurnOnListener(v1 -> {
                // nextInt(10000) gives 0 to 9999 and "%04d" pads it, so 42 becomes "0042", which
                // always passes the four-character check. Locale.US keeps the digits ASCII.
                Random random = new SecureRandom();
                String newPin = String.format(Locale.US, "%04d", random.nextInt(10000));
                // Switches the field to a numeric password type before the random PIN is written
                // into it.
                viewDataBinding.etPasscode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                viewDataBinding.etPasscode.setText(newPin);
                viewDataBinding.btnSubmit.requestFocus();
            });

            randomizePinDialog.show(this);
        });
    }


    private void setPin(String pin) {
        // The loading dialog is closed in both callbacks.
        loadingDialog.startLoading(this);
        FirebaseUtils.setPin(this, pin, new FirebaseUtils.OnCompleteListener() {
            @Override
            public void onSuccess() {
                loadingDialog.endLoading();
                hideKeyboard();

                Toast.makeText(EnterPinActivity.this, getString(R.string.pin_code_set), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                EnterPinActivity.this.setResult(RESULT_OK, intent);

                finish();
            }


            @Override
            public void onFailure(Exception e) {
                loadingDialog.endLoading();
                Toast.makeText(EnterPinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



    // Reports through the listener whether the pin matches the generic pin (only when one is set)
    // or the stored pin
    private void validateExistPin(String pin, FirebaseUtils.OnCompleteListener listener) {
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "click validateExistPin");
        LogWrapper.log(Log.DEBUG, "action", "click validateExistPin - " + this.getClass().getSimpleName());

        // A null preference never matches, because pin is never null here and equals(null) is
        // false.
        String generic_pin = myPref.getFromPreference(this, "MASTER_PIN", null, false);
        if (pin.equals(generic_pin)) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // The PIN already held in App is checked next, with no network use.
            Pin pinObject = App.getInstance().getPin();
            if (pinObject != null && pinObject.getPin() != null && pinObject.getPin().equals(pin)) {
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "remove admin");
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (Connectivity.getInstance(getApplicationContext()).isOnline()) {
                loadingDialog.startLoading(this);
                App.getInstance().setOnDataListenerPin(new CallBacks.OnDataListener() {
                    @Override
                    public void onCompleteRequest() {
                        // Clearing the listener here keeps later PIN updates from calling back
                        // into this screen.
                        App.getInstance().setOnDataListenerPin(null);
                    }


                    @Override
                    public void onSuccess() {
                        loadingDialog.endLoading();
                        // The comparison uses the PIN just loaded, so a PIN changed elsewhere is
                        // accepted without a restart.
                        if (App.getInstance().getPin() != null && pin.equals(App.getInstance().getPin().getPin())) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(new Exception("Wrong pin. Try again."));
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "wrong pin");
                            LogWrapper.log(Log.DEBUG, "process", "wrong pin - " + this.getClass().getSimpleName());
                        }
                    }


                    @Override
                    public void onFailed(Exception e) {
                        loadingDialog.endLoading();
                        // If loading fails, the master PIN is read again from preferences and
                        // still accepted; any other PIN gets the load error.
                        if (pin.equals(myPref.getFromPreference(EnterPinActivity.this, "MASTER_PIN", null, false))) {
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "uninstall via Generic pin");
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                            LogWrapper.log(Log.DEBUG, "process", "error - " + e);
                        }
                    }
                });
                App.getInstance().listenToFirestorePin();
            } else {
                if (listener != null) {
                    listener.onFailure(new Exception(getString(R.string.no_internet_error)));
                }
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "no internet connection");
                LogWrapper.log(Log.DEBUG, "process", "No internet connection");
            }
        }
    }

    private boolean isPinEnteredMaxDigits() {
        // Counts characters, not digits; the field's numeric input type is what keeps them digits.
        return viewDataBinding.etPasscode.getText().length() == 4;
    }

    private void initUI() {
        switch (flag) {
            // Only the set-PIN mode shows the description and the random-PIN link.
            case AppConstants.ACTION_ENTER_PIN_SET_PIN:
            {
                // -- UI for set Pin code
                viewDataBinding.tvEnterPinTitle.setText(R.string.assign_4_digit);
                viewDataBinding.tvEnterPinDesc.setVisibility(View.VISIBLE);
                viewDataBinding.tvRandomPin.setVisibility(View.VISIBLE);
                viewDataBinding.tvEnterPinDesc.setText(R.string.get_someone_you_trust);
                viewDataBinding.btnSubmit.setText(R.string.set_uninstall_pin);
                viewDataBinding.tvForgotPin.setText(R.string.forgot_pin_assign_only);
            }
            break;
            case AppConstants.ACTION_ENTER_PIN_UNINSTALL_APP:
            {
                // -- UI for uninstall app
                viewDataBinding.tvEnterPinTitle.setText(R.string.enter_pin_uninstall_app);
                viewDataBinding.btnSubmit.setText(R.string.uninstall_app_text);
            }
            break;
            default:
            {
                // -- UI for normal enter pin
                viewDataBinding.tvEnterPinTitle.setText(R.string.default_enter_pin_title);
                viewDataBinding.btnSubmit.setText(R.string.default_enter_pin_submit);
            }

        }
        // This mode has no case above and so uses the default texts. It also clears the App flag
        // disableFunctionsTemporarily as soon as the screen opens, before any PIN is checked.
        if (flag == AppConstants.ACTION_ENTER_PIN_BACK_ACCESSIBILITY) {
            App.getInstance().disableFunctionsTemporarily = false;
        }
    }

    final void uninstall() {
        hideKeyboard();

        // While device admin is active, this branch only removes the active admin; the package
        // uninstall itself is started only in the else branch.
        if (App.getInstance().getAdmin()) {
            ComponentName devAdminReceiver = new ComponentName(this, AdminReciver.class);
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (dpm!=null) {
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "remove admin");
                LogWrapper.log(Log.DEBUG, "process", "remove admin - " + this.getClass().getSimpleName());
                dpm.removeActiveAdmin(devAdminReceiver);
            }
        } else {
            // The buddy is told of the uninstall only when the NOTIFY_BUDDY_ENABLED preference is
            // true; it defaults to false.
            if (new PreferenceUtil().getBooleanFromPreference(this, "NOTIFY_BUDDY_ENABLED", false)) {
                FirebaseUtils.addUninstall();
            }
            AppUtils.uninstallPackage(this);
        }
        // Runs in both branches, so the screen closes whether or not the uninstall was started.
        finish();
    }


    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View focusView = this.getCurrentFocus();
        // With nothing focused, a new View is made so getWindowToken still has a view to call.
        if (focusView == null) {
            focusView = new View(this);
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }


    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the random-PIN dialog so it is not left showing after the activity is
        // destroyed.
        if (randomizePinDialog != null) {
            randomizePinDialog.dismiss();
        }
    }


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_enter_pin;
    }
}
