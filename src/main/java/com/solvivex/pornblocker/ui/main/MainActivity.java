/*
 * Hosts the main screen of the blocker: a tabbed pager, a side drawer, and a splash overlay that
 * fades out after launch and on each resume. On creation it registers for EventBus messages, kicks
 * off background syncs (FCM, whitelist, app-lock list, intercept lists), shows one-shot dialogs
 * flagged in preferences, routes notification intents to a tab, and checks for Play in-app
 * updates. Each resume re-checks the trial and rebinds the actions. It also re-enables the VPN
 * when the user had switched it on, and resumes a pending update. VPN on/off requests arrive as
 * EventBus messages and go through the system consent screen, whose result lands in
 * onActivityResult. Uninstall goes through the uninstall method, which chooses between a PIN
 * screen, a confirmation dialog or direct removal.
 */
package com.solvivex.pornblocker.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivityMainBinding;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.MyFirebaseService;
import com.solvivex.pornblocker.service.ScreenOnOffService;
import com.solvivex.pornblocker.service.asynctask.FetchAccessibilityInterceptAsyncTask;
import com.solvivex.pornblocker.service.goDoH.sys.VpnController;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.SettingsActivity;
import com.solvivex.pornblocker.ui.dialog.EmailUsDialog;
import com.solvivex.pornblocker.ui.dialog.PreventVPNOverrideAndroidQDialog;
import com.solvivex.pornblocker.ui.dialog.RevokeVpnDialog;
import com.solvivex.pornblocker.ui.dialog.TrialOverDialog;
import com.solvivex.pornblocker.ui.dialog.UninstallForInvalidDialog;
import com.solvivex.pornblocker.ui.dialog.WelcomeDialog;
import com.solvivex.pornblocker.ui.main.adapter.MainViewPagerAdapter;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for install-state changes only after a flexible update has been accepted; onStateUpdate
 * then finishes installing it.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> implements InstallStateUpdatedListener {

    /**
     * Request codes for the two update flows; onActivityResult registers the install listener only
     * for the flexible one.
     */
    private static final int REQCODE_UPDATE_FLEXIBLE = 101;
    private static final int REQCODE_UPDATE_IMMEDIATE = 102;

    /**
     * True until the first showSplashScreen call, so the first resume holds the splash for 2000 ms
     * and later resumes for 1000 ms.
     */
    private boolean isFirstTimeLaunch = true;
    private MainViewPagerAdapter mainViewPagerAdapter;

    /**
     * Dialogs are created lazily on first need and then reused, so any of them may still be null
     * when onPause runs.
     */
    private TrialOverDialog trialOverDialog;
    private RevokeVpnDialog revokeVpnDialog;
    private WelcomeDialog welcomeDialog;
    private EmailUsDialog emailUsDialog;
    private UninstallForInvalidDialog uninstallForInvalidDialog;
    private PreventVPNOverrideAndroidQDialog preventVPNOverrideAndroidQDialog;
    /**
     * Created in checkUpdate before its early return, so onResume, onActivityResult and onDestroy
     * can rely on it being non-null.
     */
    AppUpdateManager appUpdateManager;

    /**
     * Both flags are cleared and set again by checkRouteScreen for every intent, so they only
     * describe the latest intent.
     */
    private boolean isGoPanic;
    private boolean isgoThrive;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        // Show splash screen
        viewDataBinding.splashView.postDelayed(() -> {
            viewDataBinding.splashView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            viewDataBinding.splashView.setVisibility(View.GONE);
                        }
                    });
        }, 2000 );

        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        MyFirebaseService.registerFCM();
        initWhiteListApps();

        LogWrapper.log(Log.DEBUG, "view", "onCreate - MainActivity");

        // The extra is read with a default of 0, so intents without a REASON never show the revoke
        // dialog.
        if (getIntent().getExtras() != null && getIntent().getExtras().getInt("REASON", 0) == AppConstants.REASON_VPN_REVOKED) {
            dialogRestartBecauseOfRevoke();
        }
        // Navigation and the pager must be set up before checkRouteScreen below, which moves the
        // pager to a tab.
        initNavigation();
        initViewpager();
        // Download sounds
        App.getInstance().downloadPanicSounds();

        // Enable keepalive service again
        Intent intent = new Intent(this, ScreenOnOffService.class);
        // Keeps the screen on/off service in step with the saved keep-alive preference, which
        // defaults to off, so it is stopped when the key is absent.
        if (myPref.getBooleanFromPreference(this, "KEEP_ALIVE_VPN_ENABLED", false)) {
            startService(intent);
        } else {
            stopService(intent);
        }

        checkShowTrialOverDialog();
        checkShowPreventVPNOverrideAndroidQDialog();
        checkRouteScreen(getIntent());

        User user = App.getInstance().getUser_2();
        if (user != null) {
            Bugfender.setDeviceString("email", user.getEmail());
        }

        // Fetch gambling applock apps
        MyFirebaseService.enqueueDownloadWorker("DEFAULT_BLOCK_LIST_APPLOCK_NEW",
                System.getProperty("default.list.url", "https://lists.example/appsandroidpackagename.txt"));

        AppUtils.updateUserInfo();
        fetchLists();

        // checkUpdate also creates appUpdateManager, which later lifecycle methods use, so this
        // call must stay in creation.
        checkUpdate();

        // Lets a caller open this screen straight into the uninstall flow by setting
        // KEY_PREVENT_UNINSTALL.
        if (getIntent().getBooleanExtra("KEY_PREVENT_UNINSTALL", false)) {
            uninstall();
        }
    }

    /**
     * Runs the intercept-list download task; when it finishes, and only if the accessibility
     * service is enabled, sends that service a reload action so it picks up the new lists.
     */
    private void fetchLists() {
        FetchAccessibilityInterceptAsyncTask task = new FetchAccessibilityInterceptAsyncTask();
        task.setOnPostExecuteListener(view -> {
            if (AppUtils.isAccessibilityEnabled(this, MyAccessibilityService.class)) {
                Intent intent = new Intent(this, MyAccessibilityService.class);
                intent.setAction("ACTION_RELOAD_ACS_INTERCEPT");
                startService(intent);
            }
        });
        task.execute();
    }

    /**
     * Asks Play for update info and starts a flexible flow when allowed, otherwise an immediate
     * one; nothing happens if no update is available or AppUtils says checking is not possible.
     */
    private void checkUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        if (!AppUtils.possibleToCheckUpdate(this)) {
            return;
        }

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Flexible is tried first, so when Play allows both types the immediate branch is
            // never reached.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Request the update.

                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            REQCODE_UPDATE_FLEXIBLE);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch of the update flow is only printed; the app carries on
                    // without updating.
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.

                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            REQCODE_UPDATE_IMMEDIATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the splash fully opaque again, then fades it over 500 ms after 2000 ms (first resume)
     * or 1000 ms (later resumes).
     */
    private void showSplashScreen(boolean isShowLonger) {
        // Cleared before the delay is computed by the caller's argument, so only the very first
        // resume gets the longer hold.
        isFirstTimeLaunch = false;
        viewDataBinding.splashView.setAlpha(1f);
        viewDataBinding.splashView.setVisibility(View.VISIBLE);
        // Show splash screen
        viewDataBinding.splashView.postDelayed(() -> {
            viewDataBinding.splashView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The fade can end after the binding has been released, so the view is
                            // touched only while the binding still exists.
                            if (viewDataBinding != null) {
                                viewDataBinding.splashView.setVisibility(View.GONE);
                            }
                        }
                    });
        }, isShowLonger ? 2000 : 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkShowTrialOverDialog();
        checkShowPreventVPNOverrideAndroidQDialog();
        checkRouteScreen(intent);
        if (intent.getBooleanExtra("KEY_PREVENT_UNINSTALL", false)) {
            uninstall();
        }
    }

    /**
     * Routes intents by action: go_panic selects page 0 and go_thrive page 2, each with a smooth
     * scroll, and both post a sticky message for the pager's fragments.
     */
    private void checkRouteScreen(Intent intent) {
        isgoThrive = false;
        isGoPanic = false;
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "go_panic":
                    isGoPanic = true;
                    viewDataBinding.vpgMain.setCurrentItem(0, true);
                    // Sticky posting keeps the message in EventBus, so a fragment that registers
                    // after this call still receives it.
                    EventBus.getDefault().postSticky(new EventBusMessage("SHOW_PANIC_DIALOG", isGoPanic));
                    break;
                case "go_thrive":
                    isgoThrive = true;
                    viewDataBinding.vpgMain.setCurrentItem(2, true);
                    EventBus.getDefault().postSticky(new EventBusMessage("SHOW_THRIVE_DIALOG", isgoThrive));
                    break;
            }
        }
    }

    /**
     * One-shot dialog: shown only while SHOW_RE_ENABLE_VPN_OVERRIDE is true, then the flag is
     * cleared so later calls return at once.
     */
    private void checkShowPreventVPNOverrideAndroidQDialog() {
        boolean isShowDialog = App.instance.preferenceUtil.getBooleanFromPreference(this, "SHOW_RE_ENABLE_VPN_OVERRIDE", false);
        if (!isShowDialog) {
            return;
        }

        if (preventVPNOverrideAndroidQDialog == null) {
            preventVPNOverrideAndroidQDialog = new PreventVPNOverrideAndroidQDialog();
            // The dialog's button opens SettingsActivity.
            preventVPNOverrideAndroidQDialog.setOnClickListener(view -> {
                startActivity(new Intent(this, SettingsActivity.class));
            });
        }
        preventVPNOverrideAndroidQDialog.show(this);
        // The flag is cleared right after show, so the dialog appears once per time it is set,
        // even if the user just dismisses it.
        App.instance.preferenceUtil.saveBooleanToPreference(this, "SHOW_RE_ENABLE_VPN_OVERRIDE", false);

    }

    /**
     * Same one-shot pattern as above for SHOW_UPGRADE_DIALOG; the dialog's uninstall button leads
     * to the uninstall method.
     */
    private void checkShowTrialOverDialog() {
        boolean isShowTrialDialog = App.instance.preferenceUtil.getBooleanFromPreference(this, "SHOW_UPGRADE_DIALOG", false);
        if (!isShowTrialDialog) {
            return;
        }

        if (trialOverDialog == null) {
            trialOverDialog = new TrialOverDialog();
            // The listener is attached only when the dialog is first created, since the same
            // instance is reused later.
            trialOverDialog.onPressUninstallListener = view -> uninstall();
        }
        trialOverDialog.show(this);
        App.instance.preferenceUtil.saveBooleanToPreference(this, "SHOW_UPGRADE_DIALOG", false);
    }

    private void initViewpager() {
        // The adapter is kept in a field so onStreak20Change can reattach the same instance later.
        mainViewPagerAdapter = new MainViewPagerAdapter(this, getSupportFragmentManager());
        viewDataBinding.vpgMain.setAdapter(mainViewPagerAdapter);
        // Tabs are derived from the pager's adapter, so the adapter must be set first.
        viewDataBinding.tabLayout.setupWithViewPager(viewDataBinding.vpgMain);
    }

    /**
     * Wires the drawer: the menu icon opens it, each drawer entry closes it and then acts, and the
     * footer shows the app version and the signed-in email.
     */
    private void initNavigation() {
        viewDataBinding.ivMenu.setOnClickListener(v -> viewDataBinding.drawer.openDrawer(GravityCompat.START));

        viewDataBinding.drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Closing the drawer hides the blinking guide arrow started by
                // OPEN_DRAWER_GUIDE_SETTINGS and stops its endless animation.
                viewDataBinding.ivGuideSettings.setVisibility(View.GONE);
                viewDataBinding.ivGuideSettings.clearAnimation();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // One listener serves all five drawer entries and picks the action by view id; the drawer
        // is closed first so it is out of the way of the screen being opened.
        View.OnClickListener eventListener = v -> {
            viewDataBinding.drawer.closeDrawer(GravityCompat.START);
            switch (v.getId()) {
                case R.id.tvNavSettings:
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click tvNavSettings");
                    LogWrapper.log(Log.DEBUG, "action", "click tvNavSettings - MainActivity");
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                case R.id.tvNavAccount:
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click tvNavAccount");
                    LogWrapper.log(Log.DEBUG, "action", "click tvNavAccount - MainActivity");
                    CommonUtils.openBrowser(this, "https://account.example");
                    break;
                case R.id.tvNavFAQ:
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click tvNavFAQ");
                    CommonUtils.openBrowser(this, "https://faq.example/help");
                    break;
                case R.id.tvNavAccountability:
                    openAccountability();
                    break;
                case R.id.tvNavReportSite:
                    // Opens an email to support with the subject taken from string resources.
                    CommonUtils.sendEmailToSupport(v.getContext(), "support@mail.example", v.getContext().getString(R.string.email_support_subject));
                    break;
            }
        };
        viewDataBinding.tvNavSettings.setOnClickListener(eventListener);
        viewDataBinding.tvNavAccount.setOnClickListener(eventListener);
        viewDataBinding.tvNavFAQ.setOnClickListener(eventListener);
        viewDataBinding.tvNavAccountability.setOnClickListener(eventListener);
        viewDataBinding.tvNavReportSite.setOnClickListener(eventListener);

        // The shown version is a fixed string, not read from the package.
        String version = "2.3";
        viewDataBinding.tvVersion.setText(version);

        // The stored user's email wins; the Firebase Auth user's email is used only when the
        // stored user or its email is missing.
        User user = App.getInstance().getUser_2();
        String email = null;
        if (user != null && user.getEmail() != null) {
            email = user.getEmail();
        }
        if (email == null && App.getInstance().mAuth.getCurrentUser() != null) {
            email = App.getInstance().mAuth.getCurrentUser().getEmail();
        }
        if (email != null) {
            viewDataBinding.tvEmail.setText(email);
        } else {
            // INVISIBLE rather than GONE keeps the space of the email line in the drawer layout.
            viewDataBinding.tvEmail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides how uninstall proceeds: with the lock off it removes the app (or its admin)
     * directly; with the lock on and the trial over and inactive it asks for confirmation first;
     * with the lock on otherwise it requires the PIN screen.
     */
    private void uninstall() {
        boolean isLockOn = App.getInstance().getLock();
        boolean isTrialOverAndInActive = App.getInstance().isTrialOverAndInactive();
        if (isLockOn) {
            if (isTrialOverAndInActive) {
                if (uninstallForInvalidDialog == null) {
                    uninstallForInvalidDialog = new UninstallForInvalidDialog();
                }
                // The submit listener is set again on each call, so it always captures the current
                // activity.
                uninstallForInvalidDialog.setOnClickSubmitListener(v -> {
                    // Accessibility is switched off temporarily with a start timestamp before
                    // removal, presumably so the app's own accessibility service does not
                    // interfere while removal proceeds.
                    App.getInstance().setTemporaryDisableAccessibility(true);
                    App.getInstance().setTemporaryDisableAccessibilityTimeout(System.currentTimeMillis());
                    // While the app is a device admin Android does not allow uninstalling it, so
                    // in that case only the admin is removed here and no uninstall is started.
                    if (App.getInstance().getAdmin()) {
                        ComponentName compName = new ComponentName(MainActivity.this,
                                AdminReciver.class);

                        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

                        if (dpm != null) {
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "remove admin");
                            LogWrapper.log(Log.DEBUG, "process", "remove admin - " + getClass().getSimpleName());

                            dpm.removeActiveAdmin(compName);
                        }
                    } else {
                        AppUtils.uninstallPackage(this);
                    }
                });
                uninstallForInvalidDialog.show(this);
            } else {
                Intent intent = new Intent(getApplicationContext(), EnterPinActivity.class);
                // The PIN screen receives the uninstall action so that, after a correct PIN, it
                // knows what to continue with.
                intent.putExtra("ACTION_ENTER_PIN_FLAG", AppConstants.ACTION_ENTER_PIN_UNINSTALL_APP);
                // CLEAR_TOP reuses an existing PIN screen in the task instead of stacking a second
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            // Same steps as the dialog's submit action, run without asking.
            App.getInstance().setTemporaryDisableAccessibility(true);
            App.getInstance().setTemporaryDisableAccessibilityTimeout(System.currentTimeMillis());
            if (App.getInstance().getAdmin()) {
                ComponentName compName = new ComponentName(MainActivity.this,
                        AdminReciver.class);

                DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

                if (dpm != null) {
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "remove admin");
                    LogWrapper.log(Log.DEBUG, "process", "remove admin - " + getClass().getSimpleName());

                    dpm.removeActiveAdmin(compName);
                }
            } else {
                AppUtils.uninstallPackage(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The splash is shown on every resume, including returning from other screens, not only at
        // launch.
        showSplashScreen(isFirstTimeLaunch);

        LogWrapper.log(Log.DEBUG, "view", "onResume - MainActivity");

        // The trial check runs before initAction so an expired trial stops services before
        // initAction may restart them.
        checkTrial();
        initAction();

        checkCurrentUpdate();
    }

    /**
     * Finishes an update already downloaded in the background, or reopens an immediate update that
     * was interrupted, for example by leaving the app.
     */
    private void checkCurrentUpdate() {

        if (!AppUtils.possibleToCheckUpdate(this)) {
            return;
        }

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Calling completeUpdate installs the downloaded update and restarts the app.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // Install the already downloaded update.
                appUpdateManager.completeUpdate();
            }
            else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            REQCODE_UPDATE_IMMEDIATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With the trial over, returns early only when the stored user's Stripe status is exactly
     * active; a null user or missing Stripe info falls through and stops the VPN and the app-lock
     * service.
     */
    private void checkTrial() {
        if (App.getInstance().isTrialOver()) {
            User user = App.getInstance().getUser_2();
            if (user != null && user.getStripeInfo() != null && "active".equals(user.getStripeInfo().getStatus())) {
                return;
            }

            // Either VPN controller may be the running one, so both are asked, and the VPN is
            // stopped if either reports it is on.
            if (NormalVpnController.getInstance().getState(App.getInstance()).on
                    || VpnController.getInstance().getState(App.getInstance()).on) {
                deactivateService();
            }

            Intent intent = new Intent(this, AppLockService.class);
            intent.setAction("applock_stop");
            LogWrapper.i("devlog-applock", "stop service sent");
            stopService(intent);
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Show trial over dialog");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Re-binds the uninstall and support buttons, shows the welcome dialog on first run, and
     * restores the VPN and app-lock service to their saved states; it runs on every resume.
     */
    private void initAction() {

        // Open uninstall dialog
        viewDataBinding.tvUninstall.setOnClickListener(view -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click uninstall");
            uninstall();
        });

        viewDataBinding.tvSupport.setOnClickListener(view -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click Support");
            if (emailUsDialog == null) {
                emailUsDialog = new EmailUsDialog();
            }
            emailUsDialog.show(this);
        });

        // FIRST_TIME defaults to true, so the welcome dialog shows on the first run and the key is
        // then set to false so it does not show again.
        if (App.getInstance().preferenceUtil.getBooleanFromPreference(this, "FIRST_TIME", true)) {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "First time email: " + (FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getEmail() : "null"));
            if (welcomeDialog == null) {
                welcomeDialog = new WelcomeDialog();
            }
            welcomeDialog.show(this, true);
            App.getInstance().preferenceUtil.saveBooleanToPreference(this, "FIRST_TIME", false);
        }

        // Restarts the VPN only if the user last switched it on and the trial is not
        // over-and-inactive; activateService may still skip it while functions are disabled.
        if (!App.getInstance().isTrialOverAndInactive() && App.getInstance().preferenceUtil.getBooleanFromPreference(this, "USER_ACTION_VPN_BUTTON_STATUS", false)) {
            activateService();
        }

        Intent intent = new Intent(this, AppLockService.class);

        // The new app lock replaces the service-based one, so the old service is stopped when the
        // new one is on.
        if (AppUtils.isNewAppLockOn(this)) {
            intent.setAction("applock_stop");
            LogWrapper.i("devlog-applock", "stop service sent");
            stopService(intent);
        } else if (AppUtils.isOldAppLockOn(this) && !App.getInstance().isTrialOverAndInactive()) {
            // From Android O, startForegroundService is the call that lets the service be started
            // as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Shows the notice that the VPN was revoked; the click listener removes itself when clicked.
     */
    private void dialogRestartBecauseOfRevoke() {
        if (revokeVpnDialog == null) {
            revokeVpnDialog = new RevokeVpnDialog();
        }
        revokeVpnDialog.setOnClickListener(view -> {
            revokeVpnDialog.setOnClickListener(null);
        });
        revokeVpnDialog.show(this);
    }

    private void openAccountability() {
        CommonUtils.openBrowser(this, "http://link.example/dev");
    }

    /**
     * Turns the VPN on or off. Turning on first obtains the system VPN consent: prepare returns
     * null when consent already exists, so the service starts at once; otherwise the consent
     * screen opens and onActivityResult finishes the job.
     */
    public void switchService(boolean active) {
        User user = App.getInstance().getUser_2();
        // Blocks only when the trial is over and the user's Stripe status is exactly inactive;
        // with a null user or missing Stripe info the switch goes ahead.
        if (App.getInstance().isTrialOver() && user != null && user.getStripeInfo() != null && "inactive".equals(user.getStripeInfo().getStatus())) {
            return;
        }

        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "process", "switch vpn on");
        if (active) {
            Intent intent = VpnService.prepare(this.getApplicationContext());
            if (intent != null) {
                // Set while the system consent screen is open and cleared in onActivityResult.
                App.getInstance().requestingVPNPermission = true;
                this.startActivityForResult(intent, AppConstants.REQUEST_ACTIVITY_VPN);
            } else {
                this.activateService();
            }
        } else {
            this.deactivateService();
        }
    }

    /**
     * Handles two results: the VPN consent screen (start the VPN, or record the refusal) and the
     * flexible update flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_ACTIVITY_VPN) {
            App.getInstance().requestingVPNPermission = false;
            if (resultCode == Activity.RESULT_OK) {
                User user = App.getInstance().getUser_2();
                // Same trial/Stripe gate as switchService, checked again because the status can
                // change while the consent screen is open.
                if (App.getInstance().isTrialOver() && user != null && user.getStripeInfo() != null && "inactive".equals(user.getStripeInfo().getStatus())) {
                    return;
                }
                this.activateService();
            } else {
                // On refusal the saved switch state is turned off and DNS_SERVICE_STATE false is
                // posted so listeners can show the VPN as off.
                myPref.saveBooleanToPreference(this, "USER_ACTION_VPN_BUTTON_STATUS", false);
                EventBus.getDefault().post(new EventBusMessage("DNS_SERVICE_STATE", false));
            }
        }

        if (requestCode == REQCODE_UPDATE_FLEXIBLE && resultCode == RESULT_OK) {
            // Registering only after the user accepts the flexible flow lets onStateUpdate react
            // when the download completes.
            appUpdateManager.registerListener(this);
        }
    }

    /**
     * Does nothing while disableFunctionsTemporarily is set; otherwise starts the VPN through
     * AppUtils.
     */
    public void activateService() {
        if (App.getInstance().disableFunctionsTemporarily) {
            return;
        }
        AppUtils.startVpn();
    }

    public void deactivateService() {
        AppUtils.stopVpn();
    }


    /**
     * Delivered on the main thread because both branches touch views or start activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.getMessageCode().equals("SWITCH_SERVICE")) {
            // The payload's first element is cast to Boolean; a SWITCH_SERVICE message must carry
            // the on/off value there.
            switchService((Boolean) message.getObjectVal().get(0));
        } else if (message.getMessageCode().equals("OPEN_DRAWER_GUIDE_SETTINGS")) {
            // Clicking the menu icon opens the drawer, then the guide arrow blinks, fading from
            // opaque to transparent and back every 500 ms, until the drawer closes.
            viewDataBinding.ivMenu.performClick();
            viewDataBinding.ivGuideSettings.setVisibility(View.VISIBLE);
            Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
            animation1.setDuration(500);
            animation1.setInterpolator(new LinearInterpolator());
            animation1.setRepeatCount(Animation.INFINITE);
            animation1.setRepeatMode(Animation.REVERSE);
            viewDataBinding.ivGuideSettings.startAnimation(animation1);
        }
    }

    /**
     * Loads the skipVpn document from the Firestore whitelist collection and stores its
     * packageName list as JSON under WHITE_LISTED_APPS. The call is asynchronous and only logs
     * when it fails or is cancelled.
     */
    private void initWhiteListApps() {
        PreferenceUtil preferenceUtil = new PreferenceUtil();
        Gson gson = new Gson();
        LogWrapper.i("devlog", "refresh whitelist");
        App.getInstance().mFirestoreWhitelist.document("skipVpn").get()
                .addOnSuccessListener(documentSnapshot -> {
                    LogWrapper.i("devlog", "whiteList - success");
                    // Saves only when the field exists and is a list; a missing document, missing
                    // field or other type leaves the stored whitelist unchanged.
                    if (documentSnapshot.getData() != null &&
                            documentSnapshot.getData().get("packageName") != null &&
                            documentSnapshot.getData().get("packageName") instanceof ArrayList) {
                        ArrayList<String> packages = (ArrayList<String>) documentSnapshot.getData().get("packageName");
                        String whiteList = gson.toJson(packages);
                        LogWrapper.i("devlog", "saved whitelist: " + whiteList);
                        preferenceUtil.saveToPreference(this, "WHITE_LISTED_APPS", whiteList, true);
                        LogWrapper.i("devlog", "saved last sync whitelist: " + new Date());
                    }
                }).addOnFailureListener(e -> {
                    e.printStackTrace();
                    LogWrapper.i("devlog", "whiteList - err");
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                            getClass().getSimpleName(), LogLevel.Debug, "action", "whiteList - err" + e.getMessage());
        }).addOnCanceledListener(() -> {
                    LogWrapper.i("devlog", "whiteList - cancel");
                    Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                            getClass().getSimpleName(), LogLevel.Debug, "action", "whiteList - cancel");
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (revokeVpnDialog != null) {
            revokeVpnDialog.dismiss();
        }
        if (welcomeDialog != null) {
            welcomeDialog.dismiss();
        }
        if (emailUsDialog != null) {
            emailUsDialog.dismiss();
        }
        if (uninstallForInvalidDialog != null) {
            uninstallForInvalidDialog.dismiss();
        }
        if (preventVPNOverrideAndroidQDialog != null) {
            preventVPNOverrideAndroidQDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in afterOnCreate; appUpdateManager is non-null here because
        // checkUpdate always creates it before returning.
        EventBus.getDefault().unregister(this);
        appUpdateManager.unregisterListener(this);
    }

    @Override
    public void onStateUpdate(@NonNull InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // Install the downloaded update.
            appUpdateManager.completeUpdate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreak20Change(String message)
    {
        if("MESSAGE_RELOAD_STREAK_START_TIME".equals(message))
        {
            int currentPosition = viewDataBinding.vpgMain.getCurrentItem();
            // Re-setting the same adapter makes the pager rebuild its pages; setAdapter also moves
            // to the first page, so the position saved just above is restored.
            viewDataBinding.vpgMain.setAdapter(mainViewPagerAdapter);
            viewDataBinding.vpgMain.setCurrentItem(currentPosition);
        }
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_main;
    }

}
