/*
 * Guides the user through three app-lock setup steps: enabling the accessibility service, setting
 * a PIN, and choosing apps to lock. setButtonState shows each step's button as "go" or "done".
 * initAction then reads those labels to decide which buttons keep a click handler, so initUI must
 * run before initAction. Each step opens a system or app screen for a result. When the user
 * returns, onActivityResult clears the temporary accessibility pause and then does one of two
 * things. It finishes with RESULT_OK once the partly-new app lock is on and something is chosen to
 * block. Otherwise it refreshes the buttons.
 */
package com.solvivex.pornblocker.ui;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivitySetupAppLockBinding;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.ui.dialog.AppLockMoreInfoDialog;
import com.solvivex.pornblocker.ui.setting_lock_app.SelectLockedAppActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.LogWrapper;

public class SetupAppLockActivity extends BaseActivity<ActivitySetupAppLockBinding> {

    /**
     * Request codes passed to startActivityForResult. onActivityResult treats every request code
     * and result code the same way.
     */
    public static final int REQUEST_CODE_ADMIN = 1;
    public static final int REQUEST_CODE_DRAWOVER = 2;
    public static final int REQUEST_CODE_USAGE_ACCESS = 3;
    private static final int REQUEST_CODE_PIN = 4;
    public static final int REQUEST_CODE_APP_LIST = 4;
    /**
     * Identifies the AdminReciver component for device-policy calls. It is null until initVariable
     * runs in afterOnCreate.
     */
    private ComponentName watch_DeviceAdmin;

    /**
     * Created on the first tap on tvInfo and reused after that. onDestroy dismisses it if it
     * exists.
     */
    private AppLockMoreInfoDialog appLockMoreInfoDialog;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + getClass().getSimpleName());

        // initVariable runs first so the admin component exists before any handler can use it.
        initVariable();
        initUI();
        initAction();


        viewDataBinding.tvInfo.setOnClickListener(v -> {
            if (appLockMoreInfoDialog == null) {
                appLockMoreInfoDialog = new AppLockMoreInfoDialog();
            }
            appLockMoreInfoDialog.show(this);
        });
    }

    private void initUI() {
        // The accessibility step shows "go" while the service is off. The PIN step shows "go"
        // while App has no PIN. The app selection step always shows "go".
        setButtonState(viewDataBinding.btnAcs, !AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class));
        setButtonState(viewDataBinding.btnAssignPin, App.getInstance().getPin() == null);
        setButtonState(viewDataBinding.btnSelectApps, true);
    }

    private void initVariable() {
        watch_DeviceAdmin = new ComponentName(this, AdminReciver.class);
    }

    private void initAction() {

        // The label set by setButtonState decides the behaviour. A "done" step loses its handler,
        // so a finished step does nothing when tapped.
        if (viewDataBinding.btnAcs.getText().equals(getString(R.string.done))) {
            viewDataBinding.btnAcs.setOnClickListener(null);
        } else {
            viewDataBinding.btnAcs.setOnClickListener(v -> {
                // Before the accessibility settings open, device admin is removed unless PIN
                // protection is on.
                revokeDeviceAdminWhenPinProtectOff();
                accessibilitySetting();
            });
        }

        if (viewDataBinding.btnAssignPin.getText().equals(getString(R.string.done))){
            viewDataBinding.btnAssignPin.setOnClickListener(null);
        }else {
            viewDataBinding.btnAssignPin.setOnClickListener(v -> pinSetting());
        }

        // The app selection button is always labelled "go" and always clickable, so the locked-app
        // list can be changed again.
        viewDataBinding.btnSelectApps.setText(R.string.go);
        viewDataBinding.btnSelectApps.setOnClickListener(v -> selectAppsSetting());
    }

    private void revokeDeviceAdminWhenPinProtectOff() {
        // Returns early while PIN protection is on, so the admin stays active in that case.
        if (AppUtils.isPinProtectOn(this)) return;

        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        if (mDPM != null) {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "remove admin");
            LogWrapper.log(Log.DEBUG, "process", "remove admin - " + getClass().getSimpleName());
            // The static flag is set before removeActiveAdmin, so it is already set when the
            // receiver is told the admin was removed.
            AdminReciver.isDisableOnly = true;
            mDPM.removeActiveAdmin(watch_DeviceAdmin);
        }
    }

    private void accessibilitySetting() {
        // Returns early if the service is already enabled, so the settings screen is not opened
        // again.
        if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) return;

        // Accessibility handling is paused before leaving for system settings. onActivityResult
        // turns the pause off again on return.
        App.getInstance().setTemporaryDisableAccessibility(true);
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "go accessibility settings");
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Request code 11 is a literal that is not among the constants above. onActivityResult
        // handles it like every other code.
        startActivityForResult(intent, 11);
    }

    private void selectAppsSetting() {
        Intent intent = new Intent(this, SelectLockedAppActivity.class);
        startActivityForResult(intent, REQUEST_CODE_APP_LIST);
    }

    private void usageAccessSetting() {
        App.getInstance().setTemporaryDisableAccessibility(true);
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS);
    }

    private void drawOverSetting() {
        if (AppUtils.hasDrawOverlayPermission(this)) return;

        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "permission", "drawOverlay");
        LogWrapper.log(Log.DEBUG, "permission", "drawOverlay - " + getClass().getSimpleName());
        App.getInstance().setTemporaryDisableAccessibility(true);
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_CODE_DRAWOVER);
    }

    private void pinSetting() {
        // Returns without action whenever App.getLock() is true.
        if (App.getInstance().getLock()) return;
        // A PIN can be set only while the device is online. Offline, the user gets a toast and
        // nothing opens.
        if (Connectivity.getInstance(this).isOnline()) {
            Intent i = new Intent(this, EnterPinActivity.class);
            // The extra puts EnterPinActivity into its set-PIN mode.
            i.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_SET_PIN);
            startActivityForResult(i, REQUEST_CODE_PIN);
        } else {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "setup pin - no internet connection");
            LogWrapper.log(Log.DEBUG, "Setup Pin", "No internet connection");
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void adminSetting() {
        // Returns early once App reports the admin as active. Otherwise the app pauses
        // accessibility handling and asks the system to activate AdminReciver, showing the
        // R.string.desc text as the reason.
        if (App.getInstance().getAdmin()) return;
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "process", "go admin settings");
        App.getInstance().setTemporaryDisableAccessibility(true);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, watch_DeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.desc));
        startActivityForResult(intent, REQUEST_CODE_ADMIN);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when the partly-new app lock is on. Otherwise the result is left
        // as it was. It must be set before super finishes the activity.
        if (AppUtils.isPartlyNewAppLockOn(this)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pause is lifted on every return, whatever the request code or result.
        App.getInstance().setTemporaryDisableAccessibility(false);

        // After done setup app lock
        if (AppUtils.isPartlyNewAppLockOn(this)
                && (App.getInstance().getAppLockList() != null
                    || App.instance.preferenceUtil.getBooleanFromPreference(this, "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false)
                    || App.instance.preferenceUtil.getBooleanFromPreference(this, "ENABLE_BLOCKING_FUTURE_APPS", false))) {
            setResult(RESULT_OK);
            finish();
        } else {
            // UI need update when user grant permission
            initUI();
            // initAction runs again after initUI because the labels may have changed, and a step
            // that is now "done" must drop its handler.
            initAction();
        }
    }

    /**
     * A true state shows "go" at full opacity. A false state shows "done" at one-quarter opacity.
     * initAction compares the button text against these labels.
     */
    private void setButtonState(Button btn, boolean state) {
        if (state) {
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.onCircle));
            btn.setAlpha(1.0f);
            btn.setText(R.string.go);
        } else {
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bgCircle));
            btn.setAlpha(.25f);
            btn.setText(R.string.done);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appLockMoreInfoDialog != null) {
            appLockMoreInfoDialog.dismiss();
        }
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_setup_app_lock;
    }
}
