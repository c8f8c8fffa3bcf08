/*
 * Guides the user through one step, enabling the accessibility service, shown on btnStep1 as Go or
 * Done. initUI sets the button from the service's current state, and initAction attaches the click
 * handler only while the button reads Go, so initUI runs first. A click first removes the app's
 * device admin when PIN protection is off, then opens the system accessibility settings for a
 * result. onActivityResult closes the screen once the service is enabled, and otherwise refreshes
 * the button and its listener.
 */
package com.solvivex.pornblocker.ui;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivitySetupThrivePanicPermissionBinding;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.ui.dialog.AppLockMoreInfoDialog;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

public class SetupThrivePanicPermissionActivity extends BaseActivity<ActivitySetupThrivePanicPermissionBinding> {
    /**
     * Created on the first tap of tvInfo, reused afterwards and dismissed in onDestroy if it
     * exists.
     */
    private AppLockMoreInfoDialog appLockMoreInfoDialog;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LogWrapper.log(Log.DEBUG, "view", "onCreate - " + getClass().getSimpleName());

        initVariable();
        initUI();
        initAction();
        viewDataBinding.tvInfo.setOnClickListener(v -> {
            if (appLockMoreInfoDialog == null){
                appLockMoreInfoDialog = new AppLockMoreInfoDialog();
            }
            appLockMoreInfoDialog.show(this);
        });
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_setup_thrive_panic_permission;
    }

    /**
     * Checks only the accessibility state. The log text ends with "admin " and no state after it,
     * for example "accessibility disabled\nadmin ".
     */
    private void initUI() {
        StringBuilder message = new StringBuilder();
        message.append("accessibility ");

        if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
            message.append("enabled");
            setButtonState(viewDataBinding.btnStep1, false);

        } else {

            message.append("disabled");
            setButtonState(viewDataBinding.btnStep1, true);
        }
        message.append("\n");
        message.append("admin ");
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", message.toString());

    }

    private void initVariable() {

    }

    /**
     * Acts only when isPinProtectOn is false, and skips the removal if no DevicePolicyManager is
     * returned. Before asking the system to drop AdminReciver as an active admin, it sets the
     * static AdminReciver.isDisableOnly to true.
     */
    private void revokeDeviceAdminWhenPinProtectOff() {
        ComponentName watch_DeviceAdmin = new ComponentName(this, AdminReciver.class);

        if (!AppUtils.isPinProtectOn(this)){
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager != null) {
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "remove admin");
                LogWrapper.log(Log.DEBUG, "process", "remove admin - "+getClass().getSimpleName());
                AdminReciver.isDisableOnly = true;
                devicePolicyManager.removeActiveAdmin(watch_DeviceAdmin);
            }
        }
    }

    private void initAction() {

        // Done means the service is already on, so the button gets no listener.
        if (viewDataBinding.btnStep1.getText().equals(getString(R.string.done))){
            viewDataBinding.btnStep1.setOnClickListener(null);
        }else{
            viewDataBinding.btnStep1.setOnClickListener(v -> {
                // The admin removal runs before the settings screen opens, and it runs on every
                // click even when the service is already enabled.
                revokeDeviceAdminWhenPinProtectOff();
                accessibilitySetting();
            });
        }

    }

    /**
     * Returns without opening settings if the service is already on; otherwise it raises the
     * temporary-disable flag before leaving.
     */
    private void accessibilitySetting() {
        if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
            return;
        }
        App.getInstance().setTemporaryDisableAccessibility(true);
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "go accessibility settings");
        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 11);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lowers the temporary-disable flag when request 11 returns and the service is now
        // enabled. The closing check then finishes the screen whenever the service is on, whatever
        // the request code, and otherwise rebuilds the button and listener.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "admin settings ok");
            App.getInstance().setTemporaryDisableAccessibility(false);

        } else if (requestCode == 11) {
            if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
                App.getInstance().setTemporaryDisableAccessibility(false);
                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "accessibility setting ok");
            }

         }

        if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)){
            finish();
        }else{
            initUI();
            initAction();
        }
    }

    /**
     * Go at full opacity on onCircle, or Done at 0.25 alpha on bgCircle. initAction reads this
     * text back to choose the listener.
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
        // Dismisses the info dialog only if it was ever created.
        super.onDestroy();
        if (appLockMoreInfoDialog != null){
            appLockMoreInfoDialog.dismiss();
        }
    }
}
