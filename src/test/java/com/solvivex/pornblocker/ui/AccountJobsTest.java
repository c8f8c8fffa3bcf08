/*
 * Drives the buddy, uninstall and settings screens through Robolectric with the Grants helpers.
 * Each test arranges sign-in, admin, PIN or preferences, clicks views, and checks field errors,
 * toasts, started intents, dialogs, the Firestore collections on App and switch states.
 * pinSwitches turns the five PIN-dependent switches into a digit string, so one assertion covers
 * them all. Screens and App state outlive a test, so tearDown closes the screens before resetting
 * App.
 */
package com.solvivex.pornblocker.ui;

import static com.solvivex.pornblocker.ui.Grants.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.Buddy;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** Jobs 17 (accountability buddy), 18 (uninstall) and 19 (the settings screen). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Keys behind four of the five switches pinSwitches reads; the PIN switch has no key here.
     * savePrefs sets each one to true.
     */
    private static final String[] PIN_SWITCHES = {"NOTIFY_BUDDY_ENABLED", "KEEP_ALIVE_VPN_ENABLED",
            "PREVENT_OVERRIDE_VPN_ENABLED", "IS_APPLOCK_ENABLED"};

    @After
    public void tearDown() {
        // Screens are closed before the App state they read is reset.
        Grants.closeAll();
        TestSupport.reset();
    }

    /** Job 17: the buddy's e-mail is checked, then saved to Firestore and App. */
    @Test
    public void buddyEmailIsCheckedAndSaved() {
        TestSupport.signedInUser(3, "inactive");
        AccountabilityActivity activity = Grants.open(AccountabilityActivity.class, null);
        EditText email = activity.findViewById(R.id.etEmail);
        // Each pair is an input and the error expected on the field: empty gives the input error,
        // "buddy@" the format error, and the user's own address the duplicate error.
        String[][] refused = {{"", activity.getString(R.string.input_email)},
                {"buddy@", activity.getString(R.string.invalid_email)},
                {TestSupport.EMAIL, activity.getString(R.string.duplicate_email_error)}};
        for (String[] input : refused) {
            email.setText(input[0]);
            activity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(input[1], String.valueOf(email.getError()));
        }
        // None of the refused inputs stored a buddy.
        assertFalse(app().hasBuddy());

        // The mixed case is deliberate: both checks below expect the saved value lowercased.
        email.setText("Buddy@Mail.example");
        activity.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        List<DocumentSnapshot> buddies = app().mFirestoreBuddyList.whereEqualTo("userId", Grants.uid()).get().getResult().getDocuments();
        assertEquals(1, buddies.size());
        assertEquals("buddy@mail.example", buddies.get(0).getString("buddy"));
        assertEquals("buddy@mail.example", app().getBuddy().getBuddy());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Job 17: change buddy without PIN protect; the notify-buddy switch needs PIN protect and a buddy. */
    @Test
    public void notifyBuddySwitch() {
        TestSupport.signedInUser(3, "inactive");
        SettingsActivity settings = Grants.open(SettingsActivity.class, null);
        // Change buddy with no PIN to check: the buddy screen opens once, and its result opens
        // nothing more.
        settings.findViewById(R.id.tvChangeBuddy).performClick();
        // A plain startActivity is recorded with request code -1, so no result comes back from
        // this buddy screen.
        ShadowActivity.IntentForResult change = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(AccountabilityActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(-1, change.requestCode);

        CompoundButton notify = settings.findViewById(R.id.switchBuddyStatus);
        // Without PIN protect, turning notify on is refused with a toast and the switch stays off.
        notify.performClick();
        assertEquals(settings.getString(R.string.error_turnon_notify_buddy_pinoff), ShadowToast.getTextOfLatestToast());
        assertFalse(notify.isChecked());

        Grants.pinProtect();
        // With PIN protect, the same click opens the buddy screen. The test stores a buddy itself,
        // then returns RESULT_OK for that request.
        notify.performClick();
        Intent buddyRequest = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountabilityActivity.class.getName(), buddyRequest.getComponent().getClassName());
        app().setBuddy(new Buddy(Grants.uid(), "buddy@mail.example"));
        shadowOf(settings).receiveResult(buddyRequest, Activity.RESULT_OK, null);
        assertTrue(Grants.pref("NOTIFY_BUDDY_ENABLED"));
        assertTrue(notify.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llBuddy).getVisibility());
    }

    /** Job 18 from the drawer without a lock: the guard pauses, the admin goes, then uninstall. */
    @Test
    public void uninstallFromDrawerWithoutLock() {
        TestSupport.signedInUser(3, "inactive");
        // Admin is granted but there is no lock, so uninstall asks for no PIN.
        Grants.admin();
        MainActivity main = Grants.open(MainActivity.class, null);
        // Clears whatever opening MainActivity started, so the checks see only what the click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        // The first click only gives up admin and pauses the accessibility guard, starting
        // nothing. The second starts the uninstaller.
        main.findViewById(R.id.tvUninstall).performClick();
        assertFalse(app().getAdmin());
        assertTrue(app().isTemporaryDisableAccessibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.tvUninstall).performClick();
        Intent delete = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
    }

    /** Job 18 by intent with a lock: the PIN screen with flag 3; trial over and inactive: the dialog. */
    @Test
    public void uninstallWithLockAsksPinOrShowsInvalidDialog() {
        TestSupport.signedInUser(3, "inactive");
        Grants.pinProtect();
        MainActivity main = Grants.open(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("KEY_PREVENT_UNINSTALL", true));
        Intent pin = nextActivity(main, EnterPinActivity.class);
        // The PIN screen gets flag 3, and admin is still held at this point.
        assertEquals(3, pin.getIntExtra("ACTION_ENTER_PIN_FLAG", 0));
        assertTrue(app().getAdmin());
        // Closes this MainActivity before reopening it with a changed user.
        Grants.closeAll();

        User user = app().getUser_2();
        // The trial ends a minute in the past and the user is written back, so the reopened screen
        // reads an expired, inactive user.
        user.setTrialEndDate(new Timestamp(new Date(System.currentTimeMillis() - 60_000)));
        app().mFirestoreUsers.document(user.getUserId()).set(user);
        main = Grants.open(MainActivity.class, null);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvUninstall).performClick();
        // For that user the click starts nothing and shows a dialog. Its submit button gives up
        // admin and pauses the guard, like the no-lock path.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Grants.clickInDialog(R.id.btnSubmit);
        assertFalse(app().getAdmin());
        assertTrue(app().isTemporaryDisableAccessibility());
    }

    /**
     * Job 18/19: losing the admin reports the uninstall for the buddy, opens the uninstaller and
     * posts REQUEST_PIN_PROTECT_OFF, which turns the PIN-dependent switches in Settings off.
     */
    @Test
    public void adminLossOpensUninstallerAndResetsSettings() {
        TestSupport.signedInUser(3, "inactive");
        Grants.pinProtect();
        app().setBuddy(new Buddy(Grants.uid(), "buddy@mail.example"));
        // All four keys are on, with PIN protect and a buddy, so every switch starts checked.
        savePrefs(PIN_SWITCHES);
        SettingsActivity settings = Grants.open(SettingsActivity.class, null);
        assertEquals("11111", pinSwitches(settings));

        ((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .removeActiveAdmin(new ComponentName(app(), AdminReciver.class));
        // Admin is removed first, then the receiver's onDisabled is called directly, as the system
        // would do after the removal.
        new AdminReciver().onDisabled(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        // Idled so that posted work, including the PIN-protect-off event, reaches the open
        // Settings screen.
        ShadowLooper.idleMainLooper();

        // The uninstaller is started from the application context, not from Settings.
        assertEquals(Intent.ACTION_DELETE, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(1, app().mFirestoreUninstall.get().getResult().getDocuments().size());
        // App lock rests on the accessibility service and the PIN, not on the admin.
        assertEquals("00001", pinSwitches(settings));
    }

    /** Job 19: each switch shows its saved state; PIN-dependent ones and rows need PIN protect. */
    @Test
    public void settingsShowSavedStates() {
        TestSupport.signedInUser(3, "inactive");
        savePrefs(PIN_SWITCHES);
        savePrefs("EXTREME_DNS_ENABLED", "DNS_OVER_HTTPS_ENABLED");
        Grants.accessibility();
        Grants.pin();
        app().setLock(false);
        SettingsActivity off = Grants.open(SettingsActivity.class, null);
        // The keys are saved true yet every switch shows off, because with the lock false PIN
        // protect is off.
        assertEquals("00000", pinSwitches(off));
        assertTrue(((CompoundButton) off.findViewById(R.id.switchExtremeMode)).isChecked());
        assertTrue(((CompoundButton) off.findViewById(R.id.switchDoHMode)).isChecked());
        // The PIN rows are INVISIBLE and keep their space, while the temporary-disable row is
        // GONE.
        assertEquals(View.INVISIBLE, off.findViewById(R.id.tvChangePin).getVisibility());
        assertEquals(View.INVISIBLE, off.findViewById(R.id.tvPinCustomize).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.tvDisableTemporarily).getVisibility());
        Grants.closeAll();

        // pinProtect adds the lock to the accessibility service and PIN already set.
        Grants.pinProtect();
        SettingsActivity on = Grants.open(SettingsActivity.class, null);
        assertEquals("11111", pinSwitches(on));
        assertEquals(View.VISIBLE, on.findViewById(R.id.tvChangePin).getVisibility());
        assertEquals(View.VISIBLE, on.findViewById(R.id.tvDisableTemporarily).getVisibility());
    }

    /** The PIN-protect dependent switches (PIN, buddy, keep alive, VPN override, app lock), 1 = on. */
    private static String pinSwitches(SettingsActivity settings) {
        StringBuilder states = new StringBuilder();
        // Digit order follows this array, so "00001" means only app lock is on.
        for (int id : new int[] {R.id.switchPinStatus, R.id.switchBuddyStatus, R.id.switchKeepAliveVPN,
                R.id.switchPreventVPNOverride, R.id.switchAppLock}) {
            states.append(((CompoundButton) settings.findViewById(id)).isChecked() ? 1 : 0);
        }
        return states.toString();
    }

    private static Intent nextActivity(Activity activity, Class<?> type) {
        // Drains started intents in order, skipping those with no component or for another class.
        // When none are left, it throws and fails the test.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private static void savePrefs(String... keys) {
        for (String key : keys) {
            // Every key is set true; no test here saves false.
            Grants.setPref(key, true);
        }
    }
}
