/*
 * Robolectric tests drive MainActivity against a running OldVpnService and a FakeAppUpdateManager:
 * the subscription check decides whether protection stays on, and the in-app update flow is walked
 * from the confirmation dialog to the install screen. Each test signs a user in through
 * TestSupport, may run the VPN with runVpn, then opens the screen with open, which keeps its
 * controller for tearDown. Service starts and stops are read from the application's shadow queues,
 * so started and stopped consume entries in order. tearDown destroys screens before the VPN, then
 * clears the static running flag and TestSupport's state.
 */
package com.solvivex.pornblocker.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.solvivex.pornblocker.BuildConfig;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.service.normal.OldVpnService;
import com.solvivex.pornblocker.shadows.ShadowAppUpdateManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 30: the subscription check MainActivity makes on resume, against a running VPN; job 31: the
 * in-app update flow, with the store stand-in's FakeAppUpdateManager (stubs/) on the store's side.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialAndUpdateJobsTest {
    /**
     * The application singleton; its shadow records the service starts and stops that started and
     * stopped drain.
     */
    private final App app = App.getInstance();
    /**
     * Every activity controller opened through open, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set only by runVpn; JUnit makes a new instance per test, so in the update tests it stays
     * null and tearDown skips the service.
     */
    private ServiceController<OldVpnService> vpn;

    @Before
    public void setUp() throws Exception {
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent activity has to run.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Each screen goes through pause, stop and destroy, the order a device would use.
            screen.pause().stop().destroy();
        }
        if (vpn != null) {
            vpn.destroy();
            // Destroying the service ends its worker; waiting for that thread keeps it from
            // running on into the next test.
            joinVpnThread();
        }
        // isRunning is static and outlives a test in the same JVM, so it is reset by reflection.
        ReflectionHelpers.setStaticField(OldVpnService.class, "isRunning", false);
        TestSupport.reset();
    }

    /** Trial over, status inactive: the VPN and the app lock stop and the toggle refuses. */
    @Test
    public void trialOverAndInactiveStopsProtectionAndRefusesToggle() {
        TestSupport.signedInUser(-1, "inactive");
        runVpn();

        MainActivity main = open();

        // The activity queued a deactivate command; only delivering it to the service, as start id
        // 2 after runVpn's 1, actually stops the VPN.
        vpn.withIntent(started(OldVpnService.ACTION_DEACTIVATE)).startCommand(0, 2);
        assertFalse(OldVpnService.isActivated());
        // stopped drains every stop recorded so far, so the AppLockService stop may have come from
        // open or from the command.
        assertTrue(stopped().contains(AppLockService.class.getName()));

        main.findViewById(R.id.ivTurn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.trial_over_toast_message), ShadowToast.getTextOfLatestToast());
        // started drains the queue looking for an activate intent; null means the tap started no
        // VPN.
        assertEquals(null, started(OldVpnService.ACTION_ACTIVATE));
    }

    /** Trial over but the subscription active: the running VPN and the app lock are left on. */
    @Test
    public void activeSubscriptionKeepsProtectionOn() {
        TestSupport.signedInUser(-1, "active");
        runVpn();

        open();

        // started consumes the whole queue here, so this passes only if no deactivate was queued
        // at any point after runVpn.
        assertEquals(null, started(OldVpnService.ACTION_DEACTIVATE));
        assertTrue(OldVpnService.isActivated());
        assertFalse(stopped().contains(AppLockService.class.getName()));
    }

    /** An available update is asked for as flexible; once accepted and downloaded it is installed. */
    @Test
    public void flexibleUpdateIsRequestedAndCompletedWhenDownloaded() {
        TestSupport.signedInUser(3, "inactive");
        // The one fake store that the shadowed factory hands to the app.
        FakeAppUpdateManager store = ShadowAppUpdateManagerFactory.getStore();
        // One version code above the build's makes an update available.
        store.setUpdateAvailable(BuildConfig.VERSION_CODE + 1);

        MainActivity main = open();
        // Opening the screen alone must already have requested the update.
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        // The fake store does not report back to the activity, so the test delivers the OK result
        // itself, with request code 101.
        main.onActivityResult(101, Activity.RESULT_OK, null);
        store.downloadStarts();
        store.downloadCompletes();
        // Runs the install-state callbacks the fake download posted, so the app can react to the
        // finished download.
        ShadowLooper.idleMainLooper();

        assertTrue(store.isInstallSplashScreenVisible());
    }

    /** An update downloaded while the screen was away is installed when it resumes. */
    @Test
    public void downloadedUpdateIsCompletedOnResume() {
        TestSupport.signedInUser(3, "inactive");
        FakeAppUpdateManager store = ShadowAppUpdateManagerFactory.getStore();
        store.setUpdateAvailable(BuildConfig.VERSION_CODE + 1);
        open();
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        ShadowLooper.idleMainLooper();
        // The finished download alone, with no activity result delivered, does not reach the
        // install step.
        assertFalse(store.isInstallSplashScreenVisible());

        // A pause and resume runs onResume again, where the downloaded update is picked up and
        // installed.
        screens.get(0).pause().resume();
        ShadowLooper.idleMainLooper();

        assertTrue(store.isInstallSplashScreenVisible());
    }

    /** The VPN as the user left it: switched on, consent given, the service established. */
    private void runVpn() {
        // Records the toggle as left on by the user.
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        NormalVpnController.getInstance().start(app);
        // Robolectric does not run started services on its own, so the service is built from the
        // queued activate intent and given start id 1.
        vpn = Robolectric.buildService(OldVpnService.class, started(OldVpnService.ACTION_ACTIVATE))
                .create().startCommand(0, 1);
        // The VPN is established on a worker thread; joining it and idling the main looper lets
        // isActivated settle before the assert.
        joinVpnThread();
        assertTrue(OldVpnService.isActivated());
    }

    private MainActivity open() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        screens.add(screen.setup());
        // Runs what the activity posted while starting, such as the subscription check and the
        // update request.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The next started service command with this action, dropping the others; null if none. */
    private Intent started(String action) {
        // Each call removes one intent from the shadow's queue, so intents before the match are
        // lost to later calls.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private List<String> stopped() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            // Every stopped intent here is expected to name an explicit component.
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static void joinVpnThread() {
        // The test holds no reference to the VPN worker, so it is found among all live threads by
        // its name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("DetoxifyVPNRunnable".equals(thread.getName())) {
                try {
                    // Waits at most 10 s, so a stuck worker cannot hang the run.
                    thread.join(10000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Runs whatever the worker posted back to the main thread before it ended.
        ShadowLooper.idleMainLooper();
    }
}
