/*
 * Drives the blocker's settings screen, where each protection option is a switch. A check method
 * rebuilds each switch's checked state from stored preferences and attaches the listener that
 * starts a change. Each listener compares the new state with what is stored, so a programmatic
 * setChecked that matches storage does nothing. A real toggle either applies the change at once,
 * shows an explainer dialog first, or opens a PIN or setup screen for a result. onActivityResult
 * applies a change only on RESULT_OK and then calls initData, so a cancelled screen leaves its
 * switch showing the saved state. onResume re-checks the switches that depend on PIN protect, and
 * a REQUEST_PIN_PROTECT_OFF event forces those to show off without running their listeners.
 */
package com.solvivex.pornblocker.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivitySettingsBinding;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.receiver.AutoStart;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.service.ScreenOnOffService;
import com.solvivex.pornblocker.ui.customize_pin_protect.CustomizePinProtectActivity;
import com.solvivex.pornblocker.ui.dialog.BurrowExplainerDialog;
import com.solvivex.pornblocker.ui.dialog.DisableTemporarilyDialog;
import com.solvivex.pornblocker.ui.dialog.ExtremeModeInfoDialog;
import com.solvivex.pornblocker.ui.dialog.KeepAliveVPNDialog;
import com.solvivex.pornblocker.ui.dialog.PreventVPNOverrideInfoDialog;
import com.solvivex.pornblocker.ui.dialog.RandomizePinDialog;
import com.solvivex.pornblocker.ui.setting_lock_app.SelectLockedAppActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses myPref and viewDataBinding from BaseActivity. Each dialog field created here is built
 * lazily on first need, kept for reuse, and dismissed in onDestroy if set.
 */
public class SettingsActivity extends BaseActivity<ActivitySettingsBinding> {
    ExtremeModeInfoDialog extremeModeInfoDialog;
    PreventVPNOverrideInfoDialog preventVPNOverrideInfoDialog;
    RandomizePinDialog randomizePinDialog;
    DisableTemporarilyDialog disableTemporarilyDialog;
    BurrowExplainerDialog burrowExplainerDialog;
    KeepAliveVPNDialog keepAliveVPNDialog;
    /**
     * Request codes passed to startActivityForResult. Each value is distinct, so onActivityResult
     * can tell which pending change a returned result confirms.
     */
    private static final int REQUEST_TURN_OFF_EXTREME_WITH_PIN = 1;
    private static final int REQUEST_TURN_OFF_OVERRIDE_WITH_PIN = 2;
    private static final int REQUEST_TURN_OFF_NOTIFY_BUDDY = 3;
    private static final int REQUEST_CHANGE_BUDDY = 4;
    private static final int REQUEST_TURN_ON_NOTIFY_BUDDY = 5;
    private static final int REQUEST_CHANGE_PIN = 6;
    private static final int REQUEST_TURN_ON_APPLOCK = 7;
    private static final int REQUEST_TURN_OFF_APPLOCK = 8;
    private static final int REQUEST_CHANGE_APPLOCK = 9;
    private static final int REQUEST_CHANGE_KEEPALIVEVPN = 10;
    private static final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 11;
    private static final int REQUEST_TURN_OFF_CUSTOM_DNS_BLOCKING = 12;
    private static final int REQUEST_TURN_OFF_ULTRA_EXTREME_MODE = 13;
    private static final int REQUEST_DISABLE_TEMPORARILY = 14;
    private static final int REQUEST_TURN_OFF_PIN_PROTECT = 15;
    private static final int REQUEST_DISABLE_BURROW = 17;

    private long lastClickExperimentalTime = 0;
    private long clickExperimentalCount = 0;
    private long getClickExperimentalInterval = 1000;
    private long clickExperimentalCountRequired = 5;
    /**
     * Keys of the app-lock whitelist as they stood when the screen was created; the list stays
     * empty if the whitelist is null.
     */
    private List<String> initialWhitelistApps;
    /**
     * While true, the PIN-dependent check methods show their switch as off and their listeners
     * return early. It is set only for the span of one event in onMessageEvent.
     */
    private boolean forceOffPinprotect = false;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Click handlers are bound before initData reads the stored settings into the switches.
        initAction();
        initData();
        initialWhitelistApps = new ArrayList<>();
        if (App.getInstance().getAppLockWhiteList() != null) {
            // addAll copies the keys into the new list, so later edits to the whitelist map do not
            // change this snapshot.
            initialWhitelistApps.addAll(App.getInstance().getAppLockWhiteList().keySet());
        }

    }

    /**
     * Runs the check method for each switch it covers. It is called at creation and again at the
     * end of every onActivityResult. PIN protect and the temporary-disable row are refreshed by
     * onResume instead.
     */
    private void initData() {
        checkExtremeDNS();
        checkPreventOverrideDNS();
        checkBuddy();
        checkKeepAliveVPN();
        checkAppLock();
        checkExperimentalUEM();
        checkDnsOverHttps();
    }

    private void checkDnsOverHttps() {
        boolean isOn = AppUtils.isBurrowDoHOn(SettingsActivity.this);
        // The switch is set before its new listener is attached, so this initial setChecked cannot
        // open the explainer dialog. Any listener left from an earlier call finds that the value
        // already matches storage and does nothing.
        viewDataBinding.switchDoHMode.setChecked(isOn);
        viewDataBinding.switchDoHMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isCurrentlyOn = AppUtils.isBurrowDoHOn(SettingsActivity.this);
            // Acts only when the user's choice differs from the stored state; this guard turns
            // programmatic setChecked calls into no-ops.
            if (isChecked != isCurrentlyOn) {
                if (isChecked) {
                    // A dialog still held from an earlier tap is shown again with its original
                    // listeners. Each button clears the field, so the next tap builds a fresh
                    // dialog.
                    if (burrowExplainerDialog == null) {
                        burrowExplainerDialog = new BurrowExplainerDialog();
                        burrowExplainerDialog.setOnClickSubmitListener(view -> {
                            // The setting is stored first and the VPN is then started again, so it
                            // starts with DoH enabled.
                            myPref.saveBooleanToPreference(this, "DNS_OVER_HTTPS_ENABLED", true);
                            restartVpnWithoutBackToMain(null);
                            burrowExplainerDialog = null;
                        });

                        burrowExplainerDialog.setOnClickLaterListener(view -> {
                            // Rerunning the check puts the switch back to off, because the
                            // preference was never written.
                            checkDnsOverHttps();
                            burrowExplainerDialog = null;
                        });
                    }
                    burrowExplainerDialog.show(this);
                } else {
                    // With PIN protect on, the preference is cleared only after EnterPinActivity
                    // returns RESULT_OK for REQUEST_DISABLE_BURROW.
                    if (AppUtils.isPinProtectOn(this)) {
                        Intent intent = new Intent(this, EnterPinActivity.class);
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_DISABLE_BURROW);
                        startActivityForResult(intent, REQUEST_DISABLE_BURROW);
                    } else {
                        myPref.saveBooleanToPreference(this, "DNS_OVER_HTTPS_ENABLED", false);
                        restartVpnWithoutBackToMain(null);
                    }
                }
            }
        });
    }


    private void checkExperimentalUEM() {
        boolean isUltraExtremeEnabled = myPref.getBooleanFromPreference(this, "ULTRA_EXTREME_MODE_ENABLED", false);
        viewDataBinding.switchUEM.setChecked(isUltraExtremeEnabled);
        // Extreme mode can be toggled only while ultra extreme mode is off.
        viewDataBinding.switchExtremeMode.setEnabled(!isUltraExtremeEnabled);
        viewDataBinding.switchUEM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isUltraExtremeEnabled2 = myPref.getBooleanFromPreference(this, "ULTRA_EXTREME_MODE_ENABLED", false);
            if (isChecked != isUltraExtremeEnabled2) {
                if (isChecked) {
                    //turn on
                    FirebaseUtils.addExperimentalFeatures("ultraExtremeMode");
                    myPref.saveBooleanToPreference(this, "ULTRA_EXTREME_MODE_ENABLED", true);
                    // Turning ultra extreme mode on always clears extreme mode, and locks its
                    // switch. That also pushes the blacklist config and restarts the VPN.
                    switchExtremeMode(false);
                    viewDataBinding.switchExtremeMode.setChecked(false);
                    viewDataBinding.switchExtremeMode.setEnabled(false);
                } else {
                    //turn off
                    if (AppUtils.isPinProtectOn(this)) {
                        Intent intent = new Intent(this, EnterPinActivity.class);
                        startActivityForResult(intent, REQUEST_TURN_OFF_ULTRA_EXTREME_MODE);
                    } else {
                        turnOffUEM();
                    }
                }
            }
        });
    }

    /**
     * Clears ultra extreme mode and also extreme mode, pushing the blacklist config and restarting
     * the VPN through switchExtremeMode. The extreme switch's enabled state is set only in
     * checkExperimentalUEM, which initData runs again.
     */
    private void turnOffUEM() {
        myPref.saveBooleanToPreference(this, "ULTRA_EXTREME_MODE_ENABLED", false);
        switchExtremeMode(false);
    }


    private void checkKeepAliveVPN() {
        // Shows on only when both the preference and PIN protect are on. Example: preference true
        // with PIN protect off gives false, so the switch shows off and the service is stopped at
        // the end of this method.
        boolean isOn = myPref.getBooleanFromPreference(this, "KEEP_ALIVE_VPN_ENABLED", false)
                && AppUtils.isPinProtectOn(this);
        // The listener is detached before setChecked so the forced off state cannot start the PIN
        // flow; the listener attached below also returns early while the flag is set.
        if (forceOffPinprotect) {
            viewDataBinding.switchKeepAliveVPN.setOnCheckedChangeListener(null);
            isOn = false;
        }
        viewDataBinding.switchKeepAliveVPN.setChecked(isOn);
        viewDataBinding.switchKeepAliveVPN.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (forceOffPinprotect) return;

            boolean isOn2 = myPref.getBooleanFromPreference(this, "KEEP_ALIVE_VPN_ENABLED", false)
                    && AppUtils.isPinProtectOn(this);
            if (isChecked != isOn2) {
                if (isChecked) { //open switch
                    //check pin protect is on
                    if (AppUtils.isPinProtectOn(this)) {
                        if (keepAliveVPNDialog == null) {
                            keepAliveVPNDialog = new KeepAliveVPNDialog();
                        }
                        // The listeners are set on each toggle and replace those of the reused
                        // dialog. Turn on saves, starts the service, then checks the switch; that
                        // setChecked finds the stored state already on and does nothing.
                        keepAliveVPNDialog.setOnClickTurnOnListener(v -> {
                            myPref.saveBooleanToPreference(this, "KEEP_ALIVE_VPN_ENABLED", true);
                            switchKeepAliveVpn(true);
                            buttonView.setChecked(true);
                        });

                        // isOn2 is false here, since this branch runs only when the stored state
                        // is off, so Later returns the switch to off.
                        boolean finalIsOn = isOn2;
                        keepAliveVPNDialog.setOnClickLaterListener(v -> {
                            buttonView.setChecked(finalIsOn);
                        });
                        keepAliveVPNDialog.show(this);
                    } else {
                        // Without PIN protect the option cannot be turned on; rerunning the check
                        // resets the switch to off.
                        Toast.makeText(this, R.string.error_turnon_notify_buddy_pinoff, Toast.LENGTH_SHORT).show();
                        checkKeepAliveVPN();
                    }
                } else { //turn off
                    if (AppUtils.isPinProtectOn(SettingsActivity.this)) {
                        Intent intent = new Intent(SettingsActivity.this, EnterPinActivity.class);
                        // When the PIN screen returns RESULT_OK for REQUEST_CHANGE_KEEPALIVEVPN,
                        // the preference is cleared and ScreenOnOffService is stopped.
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", 0);
                        SettingsActivity.this.startActivityForResult(intent, REQUEST_CHANGE_KEEPALIVEVPN);
                    } else {
                        myPref.saveBooleanToPreference(this, "KEEP_ALIVE_VPN_ENABLED", false);
                        switchKeepAliveVpn(false);
                    }
                }
            }


        });
        // Every call brings ScreenOnOffService in line with the shown state, starting it when on
        // and stopping it when off.
        switchKeepAliveVpn(isOn);
    }//end checkKeepAliveVPN


    private void checkAppLock() {
        boolean isOn = AppUtils.isNewAppLockOn(this);
        // The listener is attached before setChecked. The guard below makes that initial call a
        // no-op because the value matches isNewAppLockOn.
        viewDataBinding.switchAppLock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked != AppUtils.isNewAppLockOn(this)) {
                if (isChecked) { //open switch
                    // Turning on goes through SetupAppLockActivity; IS_APPLOCK_ENABLED is stored
                    // as true only on its RESULT_OK.
                    Intent intent = new Intent(SettingsActivity.this, SetupAppLockActivity.class);
                    SettingsActivity.this.startActivityForResult(intent, REQUEST_TURN_ON_APPLOCK);
                } else {//off switch
                    if (AppUtils.isPinProtectOn(this)) {
                        Intent intent = new Intent(this, EnterPinActivity.class);
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_TURN_OFF_APPLOCK);
                        startActivityForResult(intent, REQUEST_TURN_OFF_APPLOCK);
                    } else {
                        myPref.saveBooleanToPreference(this, "IS_APPLOCK_ENABLED", false);
                        // Rerunning the check refreshes the switch and hides the edit row now that
                        // app lock is off.
                        checkAppLock();
                    }

                }//end if
            }
        });
        viewDataBinding.switchAppLock.setChecked(isOn);
        // Editing locked apps is offered only while app lock is on; INVISIBLE keeps the row's
        // space in the layout.
        viewDataBinding.tvEditLockedApps.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);

    }


    private void checkBuddy() {
        boolean isOn = myPref.getBooleanFromPreference(this, "NOTIFY_BUDDY_ENABLED", false)
                && AppUtils.isPinProtectOn(this);

        if (forceOffPinprotect) {
            viewDataBinding.switchBuddyStatus.setOnCheckedChangeListener(null);
            isOn = false;
        }
        viewDataBinding.switchBuddyStatus.setChecked(isOn);
        viewDataBinding.switchBuddyStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (forceOffPinprotect) return;

            boolean isOn2 = myPref.getBooleanFromPreference(this, "NOTIFY_BUDDY_ENABLED", false)
                    && AppUtils.isPinProtectOn(this);
            if (isChecked != isOn2) {
                if (isChecked) { //open switch
                    //check pin lock is on
                    if (App.getInstance().getLock() && App.getInstance().getAdmin()) {
                        // With a buddy already saved, notifying is enabled at once. Otherwise
                        // AccountabilityActivity must return RESULT_OK for
                        // REQUEST_TURN_ON_NOTIFY_BUDDY.
                        if (App.getInstance().hasBuddy()) {
                            myPref.saveBooleanToPreference(SettingsActivity.this, "NOTIFY_BUDDY_ENABLED", true);
                            checkBuddy();
                        } else {
                            Intent intent = new Intent(SettingsActivity.this, AccountabilityActivity.class);
                            SettingsActivity.this.startActivityForResult(intent, REQUEST_TURN_ON_NOTIFY_BUDDY);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.error_turnon_notify_buddy_pinoff), Toast.LENGTH_SHORT).show();
                        // Unchecking re-enters the listener with isChecked false. The stored state
                        // is also off in this branch, so nothing more happens.
                        buttonView.setChecked(false);
                    }
                } else { //turn off
                    // While getLock is true, notifying is turned off only after the PIN screen
                    // returns RESULT_OK for REQUEST_TURN_OFF_NOTIFY_BUDDY.
                    if (App.getInstance().getLock()) {
                        Intent intent = new Intent(this, EnterPinActivity.class);
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_TURN_OFF_BUDDY);
                        startActivityForResult(intent, REQUEST_TURN_OFF_NOTIFY_BUDDY);
                    } else {
                        //if pinprotect is already off, turn off notify buddy without pinprotect
                        myPref.saveBooleanToPreference(this, "NOTIFY_BUDDY_ENABLED", false);
                        checkBuddy();
                    }
                }//end if
            }
        });
        // The buddy row shows whenever a BUDDY entry is stored, whether or not notifying is on.
        boolean isBuddyExist = myPref.contain(this, "BUDDY");
        viewDataBinding.llBuddy.setVisibility(isBuddyExist ? View.VISIBLE : View.GONE);
        if (isBuddyExist) {
            viewDataBinding.tvBuddyName.setText(App.getInstance().getBuddy().getBuddy());
        }

    }

    private void checkPinProtect() {
        boolean isOn = AppUtils.isPinProtectOn(this);

        // Same forced-off handling as checkKeepAliveVPN: the listener is detached for setChecked,
        // and the new one returns early while the flag is set.
        if (forceOffPinprotect) {
            viewDataBinding.switchPinStatus.setOnCheckedChangeListener(null);
            isOn = false;
        }
        viewDataBinding.switchPinStatus.setChecked(isOn);
        viewDataBinding.switchPinStatus.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (forceOffPinprotect) return;
            if (isChecked != AppUtils.isPinProtectOn(this)) {
                if (isChecked) { //open switch
                    // Setup is started without asking for a result. onResume runs checkPinProtect
                    // again on return, so the switch then shows whether a PIN was set.
                    Intent intent = new Intent(SettingsActivity.this, SetupPinActivity.class);
                    startActivity(intent);
                } else { //turn off pinprotect
                    // Turning PIN protect off always needs the PIN; RESULT_OK for
                    // REQUEST_TURN_OFF_PIN_PROTECT calls AppUtils.revokeDeviceAdmin.
                    Intent intent = new Intent(SettingsActivity.this, EnterPinActivity.class);
                    intent.putExtra("ACTION_ENTER_PIN_FLAG", 5);

                    startActivityForResult(intent, REQUEST_TURN_OFF_PIN_PROTECT);
                }
            }
        });
        // The change-PIN and customize rows are shown only while getLock is true.
        viewDataBinding.tvChangePin.setVisibility(App.getInstance().getLock() ? View.VISIBLE : View.INVISIBLE);
        viewDataBinding.tvPinCustomize.setVisibility(App.getInstance().getLock() ? View.VISIBLE : View.INVISIBLE);
    }


    private void checkExtremeDNS() {
        boolean isOn = myPref.getBooleanFromPreference(this, "EXTREME_DNS_ENABLED", false);
        // The listener is attached before the setChecked at the end; the stored-state guard makes
        // that call a no-op.
        viewDataBinding.switchExtremeMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isOn2 = myPref.getBooleanFromPreference(this, "EXTREME_DNS_ENABLED", false);
            if (isChecked != isOn2) {
                if (isChecked) { //turn on
                    if (extremeModeInfoDialog == null) {
                        extremeModeInfoDialog = new ExtremeModeInfoDialog();
                    }
                    // isOn2 is false whenever this branch runs, so Later puts the switch back to
                    // off. Turn on applies extreme mode directly, with no PIN.
                    extremeModeInfoDialog.setOnClickTurnOnListener(v -> {
                        switchExtremeMode(true);
                    });
                    extremeModeInfoDialog.setOnClickLaterListener(v -> {
                        buttonView.setChecked(isOn2);
                    });
                    extremeModeInfoDialog.show(this);
                } else { //turn off
                    // With getLock true, extreme mode is turned off only after EnterPinActivity
                    // returns RESULT_OK for REQUEST_TURN_OFF_EXTREME_WITH_PIN.
                    if (App.getInstance().getLock()) {
                        Intent intent = new Intent(this, EnterPinActivity.class);
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_TURN_OFF_EXTREME);
                        startActivityForResult(intent, REQUEST_TURN_OFF_EXTREME_WITH_PIN);
                    } else {
                        switchExtremeMode(false);
                    }
                }
            }
        });
        viewDataBinding.switchExtremeMode.setChecked(isOn);
    }

    private void checkPreventOverrideDNS() {
        boolean isOn = myPref.getBooleanFromPreference(this, "PREVENT_OVERRIDE_VPN_ENABLED", false)
                && AppUtils.isPinProtectOn(this);
        if (forceOffPinprotect) {
            viewDataBinding.switchPreventVPNOverride.setOnCheckedChangeListener(null);
            isOn = false;
        }
        // Here the listener is attached before setChecked even when forced. The early return below
        // keeps the forced setChecked(false) from acting.
        viewDataBinding.switchPreventVPNOverride.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (forceOffPinprotect) {
                return;
            }
            boolean pinProtectOn = AppUtils.isPinProtectOn(SettingsActivity.this);
            boolean isOn2 = myPref.getBooleanFromPreference(SettingsActivity.this, "PREVENT_OVERRIDE_VPN_ENABLED", false) && pinProtectOn;
            if (isChecked != isOn2) {

                if (!isChecked) { //turn off
                    if (App.getInstance().getLock()) {
                        Intent intent = new Intent(SettingsActivity.this, EnterPinActivity.class);
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_PREVENT_VPN);
                        startActivityForResult(intent, REQUEST_TURN_OFF_OVERRIDE_WITH_PIN);
                    } else {
                        // isChecked is false in this branch, so the preference is cleared.
                        myPref.saveBooleanToPreference(this, "PREVENT_OVERRIDE_VPN_ENABLED", isChecked);
                    }
                } else { //turn on
                    if (pinProtectOn) {
                        if (preventVPNOverrideInfoDialog == null) {
                            preventVPNOverrideInfoDialog = new PreventVPNOverrideInfoDialog();
                        }
                        preventVPNOverrideInfoDialog.setOnClickTurnOnListener(v -> {
                            // isChecked is true in this branch, so Turn on stores the option as
                            // on.
                            myPref.saveBooleanToPreference(this, "PREVENT_OVERRIDE_VPN_ENABLED", isChecked);
                        });
                        boolean finalIsOn = isOn2;
                        preventVPNOverrideInfoDialog.setOnClickLaterListener(v -> {
                            buttonView.setChecked(finalIsOn);
                        });
                        preventVPNOverrideInfoDialog.show(this);
                    } else {
                        // Without PIN protect the option is refused. The rerun check shows off
                        // because the shown state also needs PIN protect.
                        Toast.makeText(this, getString(R.string.enable_pin_protect_or_applock_first), Toast.LENGTH_SHORT).show();
                        checkPreventOverrideDNS();
                    }
                }
            }
        });
        viewDataBinding.switchPreventVPNOverride.setChecked(isOn);
    }

    private void initAction() {
        viewDataBinding.tvGoBack.setOnClickListener(v -> {
            finish();
        });

        // The current PIN is checked first. On RESULT_OK for REQUEST_CHANGE_PIN, onActivityResult
        // opens the screen that sets the new PIN, if the device is online.
        viewDataBinding.tvChangePin.setOnClickListener(v -> {
            Intent intent = new Intent(SettingsActivity.this, EnterPinActivity.class);
            intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_CHANGE_PIN);
            SettingsActivity.this.startActivityForResult(intent, REQUEST_CHANGE_PIN);
        });

        viewDataBinding.tvChangeBuddy.setOnClickListener(v -> {
            // While getLock is true, changing the buddy needs the PIN; RESULT_OK then opens
            // AccountabilityActivity.
            if (App.getInstance().getLock()) {
                Intent intent = new Intent(SettingsActivity.this, EnterPinActivity.class);
                intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_CHANGE_BUDDY);
                SettingsActivity.this.startActivityForResult(intent, REQUEST_CHANGE_BUDDY);
            } else {
                // No PIN to check: the buddy screen opens at once, with no result to act on.
                Intent intent = new Intent(SettingsActivity.this, AccountabilityActivity.class);
                SettingsActivity.this.startActivity(intent);
            }
        });
        viewDataBinding.tvEditLockedApps.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectLockedAppActivity.class);
            // Started for a result with REQUEST_CHANGE_APPLOCK. onActivityResult has no case for
            // this code but still re-syncs the switches through initData.
            startActivityForResult(intent, REQUEST_CHANGE_APPLOCK);
        });

        viewDataBinding.tvDisableTemporarily.setOnClickListener(v -> {
            if (disableTemporarilyDialog == null) {
                disableTemporarilyDialog = new DisableTemporarilyDialog();
            }
            // Set on every tap: the dialog is reused and clears its listener after each submit.
            disableTemporarilyDialog.setOnClickListener(v1 -> {
                // Confirming in the dialog leads to the PIN screen only while getLock is true;
                // otherwise nothing more happens here.
                if (App.getInstance().getLock()) {
                    Intent intent = new Intent(this, EnterPinActivity.class);
                    intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_DISABLE_TEMPORARILY);
                    SettingsActivity.this.startActivityForResult(intent, REQUEST_DISABLE_TEMPORARILY);
                }
            });
            disableTemporarilyDialog.show(this);
        });

        viewDataBinding.tvPinCustomize.setOnClickListener(v -> {
            startActivity(new Intent(this, CustomizePinProtectActivity.class));
        });


        viewDataBinding.layoutConsentFooter.tvConsentFooterHypertext.setOnClickListener(v -> {
            AppUtils.clickConsentUrl();
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result changes settings; any other result code skips straight to the
        // steps below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TURN_OFF_EXTREME_WITH_PIN:
                    switchExtremeMode(false);
                    break;
                case REQUEST_TURN_OFF_OVERRIDE_WITH_PIN:
                    myPref.saveBooleanToPreference(SettingsActivity.this, "PREVENT_OVERRIDE_VPN_ENABLED", false);
                    break;
                case REQUEST_TURN_OFF_NOTIFY_BUDDY:
                    myPref.saveBooleanToPreference(SettingsActivity.this, "NOTIFY_BUDDY_ENABLED", false);
                    break;
                case REQUEST_CHANGE_BUDDY:
                    // The PIN has been confirmed, so the buddy screen can now be opened.
                    Intent intent = new Intent(SettingsActivity.this, AccountabilityActivity.class);
                    SettingsActivity.this.startActivity(intent);
                    break;
                case REQUEST_TURN_ON_NOTIFY_BUDDY:
                    myPref.saveBooleanToPreference(SettingsActivity.this, "NOTIFY_BUDDY_ENABLED", true);
                    break;
                case REQUEST_CHANGE_PIN:
                    // A new PIN is set only while online. Offline, the flow stops after the old
                    // PIN was confirmed, with debug log entries and a toast.
                    if (Connectivity.getInstance(this).isOnline()) {
                        Intent intentEnterPin = new Intent(SettingsActivity.this, EnterPinActivity.class);
                        intentEnterPin.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_SET_PIN);
                        SettingsActivity.this.startActivity(intentEnterPin);
                    } else {
                        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), SettingsActivity.this.getClass().getSimpleName(), LogLevel.Debug, "process", "setup pin - no internet connection");
                        LogWrapper.log(Log.DEBUG, "Setup Pin", "No internet connection");

                        Toast.makeText(SettingsActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_TURN_ON_APPLOCK:
                    myPref.saveBooleanToPreference(this, "IS_APPLOCK_ENABLED", true);
                    break;
                case REQUEST_TURN_OFF_APPLOCK:
                    myPref.saveBooleanToPreference(this, "IS_APPLOCK_ENABLED", false);
                    break;
                case REQUEST_DISABLE_TEMPORARILY:
                    // Protection pauses now; AutoStart turns it back on (with a new PIN) when the
                    // alarm fires.
                    App.getInstance().disableFunctionsTemporarily = true;
                    AppUtils.stopVpn();
                    // getBroadcast with request code 0 and FLAG_UPDATE_CURRENT yields an equal
                    // PendingIntent on each disable. AlarmManager.set replaces an alarm already
                    // set for an equal intent, so repeated disables keep one alarm, due
                    // DISABLE_TEMPORARILY_DURATION milliseconds after the latest one.
                    Intent resume = new Intent(this, AutoStart.class).setAction(AppConstants.ACTION_TURN_ON_DISABLE_TEMPORARILY);
                    ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + AppConstants.DISABLE_TEMPORARILY_DURATION,
                            PendingIntent.getBroadcast(this, 0, resume, PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
                case REQUEST_CHANGE_KEEPALIVEVPN:
                    // The PIN has been confirmed for turning keep-alive off.
                    myPref.saveBooleanToPreference(this, "KEEP_ALIVE_VPN_ENABLED", false);
                    switchKeepAliveVpn(false);
                    break;
                case IGNORE_BATTERY_OPTIMIZATION_REQUEST:
                    // Stores keep-alive as on and starts ScreenOnOffService.
                    myPref.saveBooleanToPreference(this, "KEEP_ALIVE_VPN_ENABLED", true);
                    switchKeepAliveVpn(true);
                    break;
                case REQUEST_TURN_OFF_CUSTOM_DNS_BLOCKING:
                    myPref.saveBooleanToPreference(this, "CUSTOM_DNS_BLOCKING_ENABLED", false);
                    // The config is rebuilt from the current block mode and saved IPs and pushed
                    // before the VPN restarts; the toast runs right after the restart call
                    // returns.
                    CustomBlacklistConfig customBlacklistConfig = new CustomBlacklistConfig(AppUtils.getBlockMode(), null, AppUtils.getAvailableSavedIps(),
                            App.getInstance().getUser_2().getUserId(), null);
                    FirebaseUtils.updateCustomBlacklist(customBlacklistConfig);
                    restartVpnWithoutBackToMain(v -> Toast.makeText(SettingsActivity.this, R.string.custom_blacklist_disabled, Toast.LENGTH_SHORT).show());
                    break;
                case REQUEST_TURN_OFF_ULTRA_EXTREME_MODE:
                    turnOffUEM();
                    break;
                case REQUEST_TURN_OFF_PIN_PROTECT:
                    // The PIN has been confirmed, so device admin is revoked. The switch is
                    // redrawn by checkPinProtect in onResume.
                    AppUtils.revokeDeviceAdmin();
                    break;
                case REQUEST_DISABLE_BURROW:
                    myPref.saveBooleanToPreference(this, "DNS_OVER_HTTPS_ENABLED", false);
                    restartVpnWithoutBackToMain(null);
                    break;
            }//end switch

        }

        // Runs on every result for REQUEST_TURN_ON_APPLOCK, confirmed or not: if app lock now
        // reads as on, AppLockService is sent a stop.
        if (requestCode == REQUEST_TURN_ON_APPLOCK) {
            if (AppUtils.isNewAppLockOn(this)) {
                //stop the app lock service
                Intent intent = new Intent(this, AppLockService.class);
                intent.setAction("applock_stop");
                LogWrapper.i("tester-applock", "stop service sent");
                stopService(intent);
            }
        }

        // Re-syncs the switches from storage after every result. Example: the user unchecks
        // extreme mode, then backs out of the PIN screen; without RESULT_OK, EXTREME_DNS_ENABLED
        // is still true, so checkExtremeDNS checks the switch again.
        initData();
    }

    /**
     * Called from checkKeepAliveVPN with the shown state and after each confirmed keep-alive
     * change.
     */
    private void switchKeepAliveVpn(boolean isOn) {
        Intent intent = new Intent(this, ScreenOnOffService.class);
        if (isOn) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }


    /**
     * Restarts the VPN, then runs the optional listener synchronously with a null view, so a
     * listener passed here must not read its view argument.
     */
    private void restartVpnWithoutBackToMain(View.OnClickListener listener) {
        restartVpn();
        if (listener != null) {
            listener.onClick(null);
        }
    }

    private void restartVpn() {
        AppUtils.startVpn();
    }

    /**
     * Saves the extreme flag, rebuilds the custom blacklist config from the block mode, saved IPs
     * and user id, pushes it through FirebaseUtils and restarts the VPN, in that order. Every
     * extreme mode change in this class, including those made by ultra extreme mode, takes this
     * path.
     */
    private void switchExtremeMode(boolean isOnExtreme) {
        myPref.saveBooleanToPreference(SettingsActivity.this, "EXTREME_DNS_ENABLED", isOnExtreme);
        //1. change blacklist
        CustomBlacklistConfig customBlacklistConfig = new CustomBlacklistConfig(AppUtils.getBlockMode(), null, AppUtils.getAvailableSavedIps(),
                App.getInstance().getUser_2().getUserId(), null);
        FirebaseUtils.updateCustomBlacklist(customBlacklistConfig);
        restartVpn();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the settings that depend on PIN protect, because the PIN may have been set or
        // removed on another screen. checkKeepAliveVPN also starts or stops its service on each
        // resume.
        checkPinProtect();
        checkBuddy();
        checkKeepAliveVPN();
        checkPreventOverrideDNS();
        checkDisableTemporarily();
    }

    private void checkDisableTemporarily() {
        // The temporary-disable row is shown only while PIN protect is on.
        viewDataBinding.tvDisableTemporarily.setVisibility(AppUtils.isPinProtectOn(this) ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses each dialog still held, so none of them outlives the activity.
        if (preventVPNOverrideInfoDialog != null) {
            preventVPNOverrideInfoDialog.dismiss();
        }
        if (extremeModeInfoDialog != null) {
            extremeModeInfoDialog.dismiss();
        }
        if (randomizePinDialog != null) {
            randomizePinDialog.dismiss();
        }
        if (disableTemporarilyDialog != null) {
            disableTemporarilyDialog.dismiss();
        }
        if (burrowExplainerDialog != null) {
            burrowExplainerDialog.dismiss();
        }
        if (keepAliveVPNDialog != null) {
            keepAliveVPNDialog.dismiss();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the screen is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, where the switch updates must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        switch (event.getMessageCode()) {
            case "REQUEST_PIN_PROTECT_OFF":
                // The flag is raised around the four PIN-dependent checks so each shows off with
                // its listener detached or inert, and is lowered straight after so later toggles
                // behave normally. Stored preferences are left as they are, but checkKeepAliveVPN
                // does stop ScreenOnOffService.
                forceOffPinprotect = true;
                checkPinProtect();
                checkKeepAliveVPN();
                checkBuddy();
                checkPreventOverrideDNS();
                forceOffPinprotect = false;
                break;
        }
    }
}
