/*
 * Walks the user through three setup steps for PIN protection: granting device admin, enabling the
 * accessibility service and setting a PIN, each shown on a button reading Go or Done. initUI reads
 * the current state of each step and styles its button, then initAction attaches a click handler
 * only to buttons that do not read Done, so initUI has to run first. Each handler opens a system
 * screen or EnterPinActivity for a result. onActivityResult logs the outcome, then closes the
 * screen once PIN protection is on, or otherwise re-runs initUI and initAction so the buttons and
 * listeners match the new states.
 */
package com.solvivex.pornblocker.ui;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivitySetupPinBinding;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.ui.dialog.PinProtectMoreInfoDialog;
import com.solvivex.pornblocker.ui.dialog.PinProtectWarningDialog;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.LogWrapper;

public class SetupPinActivity extends BaseActivity<ActivitySetupPinBinding> {
    /**
     * Component for AdminReciver, built once in initVariable and sent with every add-device-admin
     * request.
     */
    private ComponentName watch_DeviceAdmin;
    /**
     * Created on the first PIN button click and reused afterwards; its turn-on listener is set
     * again on every click.
     */
    private PinProtectWarningDialog pinProtectWarningDialog;
    private PinProtectMoreInfoDialog pinProtectMoreInfoDialog;
    /**
     * Matched in onActivityResult to the EnterPinActivity request; the admin and accessibility
     * requests use the literal codes 1 and 11 instead.
     */
    private static final int REQUEST_CODE_PIN = 100;
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + getClass().getSimpleName());

        // Order matters: initAction decides each button's listener from its text, which initUI
        // sets through setButtonState.
        initVariable();
        initUI();
        initAction();
        viewDataBinding.tvInfo.setOnClickListener(v -> {
            if (pinProtectMoreInfoDialog == null){
                pinProtectMoreInfoDialog = new PinProtectMoreInfoDialog();
            }
            pinProtectMoreInfoDialog.show(this);
        });

    }

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_setup_pin;
    }

    /**
     * Sets each step's button from the live state and builds one debug log line such as
     * "accessibility enabled\nadmin disabled\nlock disabled". A finished step gets Done and an
     * unfinished one gets Go.
     */
    private void initUI() {
        StringBuilder message = new StringBuilder();
        message.append("accessibility ");

        // btnStep2 tracks the accessibility step, btnStep1 below tracks device admin, and btnStep3
        // tracks the PIN lock.
        if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
            message.append("enabled");
            setButtonState(viewDataBinding.btnStep2, false);

        } else {

            message.append("disabled");
            setButtonState(viewDataBinding.btnStep2, true);
        }
        message.append("\n");

        message.append("admin ");

        if (App.getInstance().getAdmin()) {
            message.append("enabled");
            setButtonState(viewDataBinding.btnStep1, false);

        } else {

            message.append("disabled");
            setButtonState(viewDataBinding.btnStep1, true);
        }
        message.append("\n");

        message.append("lock ");

        if (App.getInstance().getLock()) {
            message.append("enabled");
            setButtonState(viewDataBinding.btnStep3, false);

        } else {

            message.append("disabled");
            setButtonState(viewDataBinding.btnStep3, true);
        }
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", message.toString());
    }

    private void initVariable() {
        watch_DeviceAdmin = new ComponentName(this, AdminReciver.class);
    }

    /**
     * Treats a button whose text equals the Done string as a finished step and clears its
     * listener, so tapping it does nothing; the other buttons get the handler for their step.
     * Because this runs again after every result, the listeners follow the refreshed states.
     */
    private void initAction() {

        if (viewDataBinding.btnStep1.getText().equals(getString(R.string.done))){
            viewDataBinding.btnStep1.setOnClickListener(null);
        }else{
            viewDataBinding.btnStep1.setOnClickListener(v -> {
                adminSetting();
            });
        }

        if (viewDataBinding.btnStep2.getText().equals(getString(R.string.done))){
            viewDataBinding.btnStep2.setOnClickListener(null);
        }else{
            viewDataBinding.btnStep2.setOnClickListener(v -> {
                accessibilitySetting();
            });
        }

        if (viewDataBinding.btnStep3.getText().equals(getString(R.string.done))){
            viewDataBinding.btnStep3.setOnClickListener(null);
        }else{
            viewDataBinding.btnStep3.setOnClickListener(v -> {
                pinSetting();
            });
        }

    }

    /**
     * Returns at once if a lock is already set. Otherwise it shows the warning dialog, whose
     * turn-on action opens EnterPinActivity in set-PIN mode only while Connectivity reports the
     * device online, and shows a toast instead when it is offline.
     */
    private void pinSetting() {
        if (App.getInstance().getLock()) {
            return;
        }

        if (pinProtectWarningDialog == null){
            pinProtectWarningDialog = new PinProtectWarningDialog();
        }
        pinProtectWarningDialog.setOnClickTurnOnListener(v -> {
            if (Connectivity.getInstance(SetupPinActivity.this).isOnline()) {
                Intent intent = new Intent(SetupPinActivity.this, EnterPinActivity.class);
                intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_SET_PIN);
                startActivityForResult(intent, REQUEST_CODE_PIN);

            } else {
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "setup pin - no internet connection");
                LogWrapper.log(Log.DEBUG, "Setup Pin", "No internet connection");
                Toast.makeText(SetupPinActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }) ;
        pinProtectWarningDialog.show(this);

    }

    private void adminSetting() {
        if (App.getInstance().getAdmin()) {
            return;
        }
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "go admin settings");

        // Raised before the system admin prompt opens. onActivityResult lowers it only when
        // request 1 comes back with RESULT_OK, so a cancelled prompt leaves it raised.
        App.getInstance().setTemporaryDisableAccessibility(true);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, watch_DeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.desc));
        startActivityForResult(intent, 1);
    }

    private void accessibilitySetting() {
        if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
            return;
        }
        // Raised before leaving for the settings screen. It is lowered on return only if the
        // service is then found enabled.
        App.getInstance().setTemporaryDisableAccessibility(true);
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "go accessibility settings");
        // The settings screen's result code is ignored; onActivityResult instead checks whether
        // the service is now enabled.
        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 11);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the admin prompt, 11 is accessibility settings and REQUEST_CODE_PIN is the
        // PIN entry. Only the admin and PIN branches require RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "admin settings ok");
            App.getInstance().setTemporaryDisableAccessibility(false);

        } else if (requestCode == 11) {
            if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
                App.getInstance().setTemporaryDisableAccessibility(false);
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "accessibility setting ok");
            }
        }  else if (requestCode == REQUEST_CODE_PIN && resultCode == Activity.RESULT_OK){
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "pin setting ok");
        }

        // Runs for every result, cancelled ones included. If PIN protection is now on, the screen
        // finishes; otherwise the buttons and listeners are rebuilt from the current states.
        if (AppUtils.isPinProtectOn(this)){
            finish();
        }else{
            initUI();
            initAction();
        }
    }

    /**
     * Enabled means Go text, full opacity and the onCircle colour. Disabled means Done text at
     * 0.25 alpha on bgCircle. The text set here is what initAction reads back.
     */
    private void setButtonState(Button btn, boolean isEnable) {
        if (isEnable) {
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.onCircle));
            btn.setAlpha(1f);
            btn.setText(R.string.go);
        } else {
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bgCircle));
            btn.setAlpha(0.25f);
            btn.setText(R.string.done);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the info dialog is dismissed here; the warning dialog is not touched.
        if (pinProtectMoreInfoDialog != null){
            pinProtectMoreInfoDialog.dismiss();
        }
    }
}
