/*
 * Robolectric tests that drive the app-lock screens and services through the Grants helpers, for a
 * signed-in user with two installed launcher apps. The set-up test hands each started intent's
 * result back by hand with receiveResult. That way the chain from Settings to SetupAppLockActivity
 * to SelectLockedAppActivity and back runs in the order a user would walk it. The enforcement
 * tests feed synthetic accessibility or usage events to the services and count the global actions
 * or overlay views that result. Every screen opened through Grants.open is destroyed in tearDown
 * before TestSupport.reset.
 */
package com.solvivex.pornblocker.ui;

import static com.solvivex.pornblocker.ui.Grants.app;
import static com.solvivex.pornblocker.ui.Grants.pref;
import static com.solvivex.pornblocker.ui.Grants.setPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.google.firebase.Timestamp;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.model.StripeInfo;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.ui.setting_lock_app.SelectLockedAppActivity;
import com.solvivex.pornblocker.ui.setting_lock_app.blacklist.BlacklistApplockFragment;
import com.solvivex.pornblocker.ui.setting_lock_app.whitelist.WhitelistApplockFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Jobs 15 (app lock set-up and choosing apps) and 16 (enforcement, new and old lock). */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    /**
     * Package names that the before-step installs with the labels Browser and Chat; the tests
     * address rows by position, so the order of these labels matters.
     */
    private static final String BROWSER = "com.example.browser";
    private static final String CHAT = "com.example.chat";

    @Before
    public void signIn() {
        // The "inactive" status matters at the end of newAppLockSendsLockedAppsAway, where
        // enforcement resumes only once the status becomes "active".
        TestSupport.signedInUser(3, "inactive");
        // Each app gets a launcher intent filter, which is how SelectLockedAppActivity finds the
        // apps it lists.
        Grants.installApp(BROWSER, "Browser");
        Grants.installApp(CHAT, "Chat");
        // The installed-app list loads at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Closes every screen opened through Grants.open, so none carries over into the next test,
        // before shared state is reset.
        Grants.closeAll();
        TestSupport.reset();
    }

    /** Job 15: Settings' switch → set-up (accessibility, PIN, apps) → RESULT_OK → app lock on. */
    @Test
    public void appLockSetUpFromSettings() {
        // Opened with no intent, as from the launcher; Grants.open keeps the controller so
        // tearDown can destroy it.
        SettingsActivity settings = Grants.open(SettingsActivity.class, null);
        CompoundButton appLock = settings.findViewById(R.id.switchAppLock);
        // The click does not leave the switch on by itself: it starts SetupAppLockActivity for a
        // result, and the switch is checked only after that result returns.
        appLock.performClick();
        Intent setupRequest = shadowOf(settings).getNextStartedActivity();
        SetupAppLockActivity setup = Grants.open(SetupAppLockActivity.class, setupRequest);

        setup.findViewById(R.id.btnAcs).performClick();
        Intent acsRequest = shadowOf(setup).getNextStartedActivity();
        // The accessibility step only sends the user to the system settings; the grant itself is
        // made directly with Grants.accessibility.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, acsRequest.getAction());
        Grants.accessibility();
        // The result is reported as RESULT_CANCELED, so the set-up screen must see the grant from
        // the setting itself, not from the result code.
        shadowOf(setup).receiveResult(acsRequest, Activity.RESULT_CANCELED, null);
        setup.findViewById(R.id.btnAssignPin).performClick();
        Intent pinRequest = shadowOf(setup).getNextStartedActivity();
        // The PIN request must carry ACTION_ENTER_PIN_FLAG 1; the default of 0 makes a missing
        // extra fail the check.
        assertEquals(1, pinRequest.getIntExtra("ACTION_ENTER_PIN_FLAG", 0));
        Grants.pin();
        shadowOf(setup).receiveResult(pinRequest, Activity.RESULT_OK, null);
        // With two of the three steps done, the set-up screen must stay open until apps are
        // chosen.
        assertFalse(setup.isFinishing());

        setup.findViewById(R.id.btnSelectApps).performClick();
        Intent selectRequest = shadowOf(setup).getNextStartedActivity();
        SelectLockedAppActivity select = Grants.open(SelectLockedAppActivity.class, selectRequest);
        // Switches on row 0 (Browser) in the blacklist tab; idling the main looper lets the change
        // settle before submit.
        row(fragment(select, BlacklistApplockFragment.class), 0).performClick();
        ShadowLooper.idleMainLooper();
        select.findViewById(R.id.btnSubmit).performClick();
        // The selection screen's own result code is passed back, so a screen that did not set
        // RESULT_OK fails the next assertion.
        shadowOf(setup).receiveResult(selectRequest, shadowOf(select).getResultCode(), null);
        assertTrue(setup.isFinishing());

        // The same hand-off one level up: Settings receives the set-up screen's result, then
        // checks the switch and shows the edit link.
        shadowOf(settings).receiveResult(setupRequest, shadowOf(setup).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(appLock.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvEditLockedApps).getVisibility());
        assertTrue(app().getAppLockList().containsKey(BROWSER));
        // Grants.doc idles the looper and then reads the signed-in user's appLocks document, where
        // lockedApps holds package names.
        assertEquals(Collections.singletonList(BROWSER), Grants.doc("appLocks").get("lockedApps"));
    }

    /**
     * Job 15 with PIN protect on: unlocking and whitelisting need the PIN; popular browsers and
     * future apps go on at once (locked on even with no saved list) and off only after the PIN.
     */
    @Test
    public void chooseAppsOnBothTabsWithPinProtect() {
        // Admin, accessibility and a PIN, so every change that loosens the lock waits until
        // EnterPinActivity returns RESULT_OK.
        Grants.pinProtect();
        // With no saved lock list, a popular browser is still forced on and its switch locked.
        app().defaultPopularBrowserApps.add(BROWSER);
        setPref("ENABLE_BLOCKING_POPULAR_BROWSER_APPS", true);
        // Built directly rather than through Grants.open, so tearDown does not know this
        // controller and it is destroyed by hand below.
        ActivityController<SelectLockedAppActivity> rotated = Robolectric.buildActivity(SelectLockedAppActivity.class).setup();
        // Recreated (rotated, say): the tabs shown are the restored ones, and they get the rows.
        SelectLockedAppActivity recreated = rotated.recreate().get();
        ShadowLooper.idleMainLooper();
        CompoundButton forced = row(fragment(recreated, BlacklistApplockFragment.class), 0);
        assertTrue(forced.isChecked() && !forced.isClickable());
        // Undoes the popular-browser state so that, for the rest of the test, the Browser row is
        // an ordinary switch.
        rotated.pause().stop().destroy();
        setPref("ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false);
        app().defaultPopularBrowserApps.clear();

        // Browser starts locked in App's list before the screen reads it.
        app().setAppLockList(new HashMap<>(Collections.singletonMap(BROWSER, "")));
        SelectLockedAppActivity select = Grants.open(SelectLockedAppActivity.class, null);
        BlacklistApplockFragment blacklist = fragment(select, BlacklistApplockFragment.class);
        CompoundButton lockedBrowser = row(blacklist, 0);
        assertTrue(lockedBrowser.isChecked());
        // Unlocking is held: the click only starts the PIN screen, and the list changes once pinOk
        // returns RESULT_OK.
        lockedBrowser.performClick();
        assertTrue(app().getAppLockList().containsKey(BROWSER));
        pinOk(select);
        assertFalse(app().getAppLockList().containsKey(BROWSER));

        // Whitelisting Chat (row 1) also waits for the PIN; until then the whitelist is still
        // null, not empty.
        row(fragment(select, WhitelistApplockFragment.class), 1).performClick();
        assertNull(app().getAppLockWhiteList());
        pinOk(select);
        assertTrue(app().getAppLockWhiteList().containsKey(CHAT));
        // The whitelist is stored next to lockedApps, as unlockedApps in the same appLocks
        // document.
        assertEquals(Collections.singletonList(CHAT), Grants.doc("appLocks").get("unlockedApps"));

        View page = blacklist.getView();
        // Turning these two switches on needs no PIN, because both tighten the lock.
        page.findViewById(R.id.switchPopularBrowserApps).performClick();
        page.findViewById(R.id.switchBlockFutureInstallApp).performClick();
        assertTrue(pref("ENABLE_BLOCKING_POPULAR_BROWSER_APPS") && pref("ENABLE_BLOCKING_FUTURE_APPS"));
        // With future-app blocking on, allApps holds the currently installed apps as a baseline,
        // against which later installs count as new.
        assertTrue(app().allApps.containsAll(Arrays.asList(BROWSER, CHAT)));
        // Turning popular browsers off loosens the lock, so the preference stays true until pinOk.
        page.findViewById(R.id.switchPopularBrowserApps).performClick();
        assertTrue(pref("ENABLE_BLOCKING_POPULAR_BROWSER_APPS"));
        pinOk(select);
        assertFalse(pref("ENABLE_BLOCKING_POPULAR_BROWSER_APPS"));
    }

    /** Job 16 (and issue 8): the accessibility service sends a locked app back and home. */
    @Test
    public void newAppLockSendsLockedAppsAway() {
        setPref("IS_APPLOCK_ENABLED", true);
        app().setAppLockList(new HashMap<>(Collections.singletonMap(CHAT, "")));
        // setupService creates the service, so events can be passed straight to
        // onAccessibilityEvent.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onAccessibilityEvent(PinGuardJobsTest.event(CHAT, "Chats"));
        assertEquals(Arrays.asList(1, 2), shadowOf(service).getGlobalActionsPerformed()); // back, home

        // A popular browser and an app installed after the baseline, each only when its switch is on.
        app().defaultPopularBrowserApps.add(BROWSER);
        // Putting BROWSER into allApps makes it part of the baseline, so only the popular-browser
        // rule can catch it; newapp is installed but not in allApps.
        app().allApps.add(BROWSER);
        Grants.installApp("com.example.newapp", "New app");
        // Round 0 sends both events with both switches off and must add no actions; the switches
        // are set at the end of round 0, so round 1's events each add back and home.
        for (int round = 0; round < 2; round++) {
            service.onAccessibilityEvent(PinGuardJobsTest.event(BROWSER, "Home"));
            service.onAccessibilityEvent(PinGuardJobsTest.event("com.example.newapp", "Home"));
            setPref("ENABLE_BLOCKING_POPULAR_BROWSER_APPS", true);
            setPref("ENABLE_BLOCKING_FUTURE_APPS", true);
        }
        // 2 actions from Chat plus 2 events × 2 actions in round 1 gives 6.
        assertEquals(6, shadowOf(service).getGlobalActionsPerformed().size());

        // A whitelisted app is left alone by those two rules; with the lock off, so is every app.
        app().setAppLockWhitelist(new HashMap<>(Collections.singletonMap("com.example.newapp", "")));
        service.onAccessibilityEvent(PinGuardJobsTest.event("com.example.newapp", "Home"));
        setPref("IS_APPLOCK_ENABLED", false);
        service.onAccessibilityEvent(PinGuardJobsTest.event(CHAT, "Chats"));
        // Neither the whitelisted newapp nor Chat with IS_APPLOCK_ENABLED false adds an action, so
        // the count stays 6.
        assertEquals(6, shadowOf(service).getGlobalActionsPerformed().size());

        // Job 30 (issue 18): a lapsed user's locked app is left alone until the status is "active".
        setPref("IS_APPLOCK_ENABLED", true);
        User user = app().getUser_2();
        // The trial ended four days ago; the user is written to Firestore and the looper idled so
        // that the write and anything listening to it run before the next event.
        user.setTrialEndDate(new Timestamp(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))));
        app().mFirestoreUsers.document(user.getUserId()).set(user);
        ShadowLooper.idleMainLooper();
        service.onAccessibilityEvent(PinGuardJobsTest.event(CHAT, "Chats"));
        // The lapsed user's locked Chat is left alone, so the count is still 6.
        assertEquals(6, shadowOf(service).getGlobalActionsPerformed().size());
        user.setStripeInfo(new StripeInfo("active", null));
        app().mFirestoreUsers.document(user.getUserId()).set(user);
        ShadowLooper.idleMainLooper();
        service.onAccessibilityEvent(PinGuardJobsTest.event(CHAT, "Chats"));
        // Once the status is "active", Chat is sent back and home again: 6 + 2 = 8.
        assertEquals(8, shadowOf(service).getGlobalActionsPerformed().size());
    }

    /**
     * Job 16, old app lock: the main screen starts AppLockService (admin, overlay, usage access and
     * a PIN); a locked app in the foreground (usage stats) shows its overlay, whose button leads to
     * SetupAppLockActivity; "applock_stop" stops the service.
     */
    @Test
    public void oldAppLockOverlayAndStop() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        Grants.admin();
        Grants.pin();
        app().setAppLockList(new HashMap<>(Collections.singletonMap(CHAT, "")));
        // A move-to-foreground usage event for Chat one second ago, the foreground source
        // AppLockService polls.
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(CHAT, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The main screen may start several services, so the loop below skips intents until it
        // finds the one for AppLockService.
        Grants.open(MainActivity.class, null);
        Intent start = shadowOf(app()).getNextStartedService();
        while (start != null && !AppLockService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app()).getNextStartedService();
        }
        // Built from that very intent and only created, not started; creating it is enough for its
        // overlay views to be in the window manager.
        ServiceController<AppLockService> controller = Robolectric.buildService(AppLockService.class, start).create();
        AppLockService service = controller.get();
        View overlay = null;
        for (View view : Grants.overlays(service)) {
            // Keeps the overlay that holds tvMessageOldAppLock, ignoring any other view the
            // service added.
            overlay = view.findViewById(R.id.tvMessageOldAppLock) != null ? view : overlay;
        }
        // AppLockService's timer thread checks the foreground app every 300 ms.
        for (int i = 0; i < 100 && overlay.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay's button starts SetupAppLockActivity from the application context, so it is
        // read from app()'s shadow.
        overlay.findViewById(R.id.btnSubmit).performClick();
        assertEquals(SetupAppLockActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The stop action is delivered through startCommand on the same controller, reaching the
        // already created service.
        controller.withIntent(new Intent(app(), AppLockService.class).setAction("applock_stop")).startCommand(0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // Destroying the service takes its overlay out of the window manager.
        assertFalse(Grants.overlays(service).contains(overlay));
    }

    /** The PIN screen that the page opened accepts the PIN. */
    private static void pinOk(Activity activity) {
        // Takes the next activity the page started, checks that it is EnterPinActivity and answers
        // RESULT_OK; idling then applies the held change.
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterPinActivity.class.getName(), pin.getComponent().getClassName());
        shadowOf(activity).receiveResult(pin, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the activity's current fragments for the first instance of the type; if none is
     * found, the AssertionError names the missing tab's class.
     */
    private static <T extends Fragment> T fragment(SelectLockedAppActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The on/off switch of a row (apps sorted by name: 0 Browser, 1 Chat). */
    private static CompoundButton row(Fragment page, int position) {
        // Grants.inRow lays the list out at 1000 × 2000 so view holders exist for the visible rows
        // before the switch is looked up.
        return Grants.inRow(page.getView().findViewById(R.id.rvMain), position, R.id.switchOnOff);
    }
}
