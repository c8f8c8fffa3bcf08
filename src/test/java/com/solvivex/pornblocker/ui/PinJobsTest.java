/*
 * Robolectric tests that drive the PIN set-up, change-PIN and PIN-gate screens through their real
 * views, taking each started intent and answering it with receiveResult in place of the screen it
 * names. Every test begins signed in through signIn, and tearDown hands clean-up to
 * Grants.closeAll and TestSupport.reset so no screen or stored state reaches the next test. The
 * shared helpers work in sequence: gate opens EnterPinActivity with a chosen
 * ACTION_ENTER_PIN_FLAG, submitPin types and submits and then drains the main looper, and
 * confirmFinalDialog satisfies the final confirmation dialog that set-up mode ends with. Stored
 * PINs are checked in the "pins" document read through Grants.doc.
 */
package com.solvivex.pornblocker.ui;

import static com.solvivex.pornblocker.ui.Grants.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 (PIN protect set-up, the PIN, change PIN) and 13 (the PIN gate). */
@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {

    @Before
    public void signIn() {
        // Each test starts with a signed-in user from TestSupport; the arguments are passed as
        // they stand and the returned user is not needed here.
        TestSupport.signedInUser(3, "inactive");
    }

    @After
    public void tearDown() {
        // Screens opened through Grants are closed before TestSupport resets shared state, so the
        // next test starts without them.
        Grants.closeAll();
        TestSupport.reset();
    }

    /** Job 12: the three steps of SetupPinActivity, then the PIN with its final confirmation. */
    @Test
    public void setupPinProtectFromItsScreen() {
        // Opened with no intent, as the screen would be from its own entry point.
        SetupPinActivity setup = Grants.open(SetupPinActivity.class, null);
        Button step1 = setup.findViewById(R.id.btnStep1);
        step1.performClick();
        // getNextStartedActivity removes the intent that the click started, so each later call
        // sees only newer starts.
        Intent adminRequest = shadowOf(setup).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, adminRequest.getAction());
        // Admin is granted before the result is delivered, so the screen's result handling already
        // reads it as granted and relabels step 1 with the done text.
        Grants.admin();
        shadowOf(setup).receiveResult(adminRequest, Activity.RESULT_OK, null);
        assertEquals(setup.getString(R.string.done), step1.getText().toString());

        setup.findViewById(R.id.btnStep2).performClick();
        Intent accessibilityRequest = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibilityRequest.getAction());
        Grants.accessibility();
        // The result comes back as RESULT_CANCELED even though accessibility was granted; the
        // check is only that this does not leave accessibility temporarily disabled.
        shadowOf(setup).receiveResult(accessibilityRequest, Activity.RESULT_CANCELED, null);
        assertFalse(app().isTemporaryDisableAccessibility());

        setup.findViewById(R.id.btnStep3).performClick();
        // Step 3 opens a dialog whose turn-on button starts EnterPinActivity; getIntExtra falls
        // back to 0, so asserting 1 proves the set-up flag was actually sent.
        Grants.clickInDialog(R.id.btnTurnOn);
        Intent pinRequest = shadowOf(setup).getNextStartedActivity();
        assertEquals(1, pinRequest.getIntExtra("ACTION_ENTER_PIN_FLAG", 0));

        // The same intent opens the PIN screen, so it sees flag 1 and runs in set-up mode.
        EnterPinActivity enterPin = Grants.open(EnterPinActivity.class, pinRequest);
        submitPin(enterPin, "7395");
        // In set-up mode the PIN is stored only after the final confirmation dialog is satisfied.
        confirmFinalDialog();

        assertEquals("7395", Grants.doc("pins").getString("pin"));
        // EnterPinActivity reports RESULT_OK, and handing that result back to the set-up screen is
        // what turns PIN protect on and finishes it.
        assertEquals(Activity.RESULT_OK, shadowOf(enterPin).getResultCode());
        shadowOf(setup).receiveResult(pinRequest, Activity.RESULT_OK, null);
        assertTrue(AppUtils.isPinProtectOn(setup));
        assertTrue(setup.isFinishing());
    }

    /** Job 12: the final confirmation asks for the typed phrase and both boxes; random PIN. */
    @Test
    public void finalConfirmationAndRandomPin() {
        // Flag 1 is the set-up mode that offers the random-PIN link.
        EnterPinActivity enterPin = gate(1);
        enterPin.findViewById(R.id.tvRandomPin).performClick();
        Grants.clickInDialog(R.id.btnTurnOn);
        String randomPin = ((EditText) enterPin.findViewById(R.id.etPasscode)).getText().toString();
        // The PIN is passed as the assertion message so a failing value shows up in the report.
        assertTrue(randomPin, randomPin.matches("\\d{4}"));

        enterPin.findViewById(R.id.btnSubmit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button turnOn = dialog.findViewById(R.id.btnTurnOn);
        CheckBox box2 = dialog.findViewById(R.id.cbConfirmation2);
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation1)).setChecked(true);
        box2.setChecked(true);
        ((EditText) dialog.findViewById(R.id.etTextConfirmation)).setText("I understan");
        // Both boxes are checked, but the phrase is one letter short, so the button stays
        // disabled.
        assertFalse(turnOn.isEnabled());
        ((EditText) dialog.findViewById(R.id.etTextConfirmation)).setText("i UNDERSTAND");
        // "i UNDERSTAND" enables the button, so the phrase is compared without regard to case.
        assertTrue(turnOn.isEnabled());
        box2.setChecked(false);
        // Unchecking either box disables the button again; enablement is recomputed on each
        // change, not latched.
        assertFalse(turnOn.isEnabled());
        // Nothing is saved while the dialog is still open.
        assertNull(app().getPin());

        box2.setChecked(true);
        Grants.clickInDialog(R.id.btnTurnOn);
        assertEquals(randomPin, Grants.doc("pins").getString("pin"));
    }

    /** Job 12: change PIN from settings: the old PIN first, then the new one is stored. */
    @Test
    public void changePinFromSettings() {
        // PIN protect is already on, so the change-PIN entry first asks for the current PIN.
        Grants.pinProtect();
        SettingsActivity settings = Grants.open(SettingsActivity.class, null);
        settings.findViewById(R.id.tvChangePin).performClick();
        Intent oldPinRequest = shadowOf(settings).getNextStartedActivity();
        EnterPinActivity oldPin = Grants.open(EnterPinActivity.class, oldPinRequest);
        // The old PIN is answered with Grants.PIN, the one pinProtect stored.
        submitPin(oldPin, Grants.PIN);
        assertEquals(Activity.RESULT_OK, shadowOf(oldPin).getResultCode());

        shadowOf(settings).receiveResult(oldPinRequest, Activity.RESULT_OK, null);
        // The second PIN screen starts only after the first reports RESULT_OK.
        Intent newPinRequest = shadowOf(settings).getNextStartedActivity();
        // The new PIN goes in under set-up flag 1, so it passes the same final confirmation as a
        // first PIN.
        assertEquals(1, newPinRequest.getIntExtra("ACTION_ENTER_PIN_FLAG", 0));
        EnterPinActivity newPin = Grants.open(EnterPinActivity.class, newPinRequest);
        submitPin(newPin, "1111");
        confirmFinalDialog();
        assertEquals("1111", Grants.doc("pins").getString("pin"));
    }

    /** Job 13: the right PIN returns RESULT_OK (flag 8); flag 9 pauses the accessibility guard. */
    @Test
    public void rightPinOpensTheGate() {
        Grants.pinProtect();
        // Flag 8 is the plain gate: the right PIN returns RESULT_OK and the screen finishes.
        EnterPinActivity gate = gate(8);
        submitPin(gate, Grants.PIN);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertTrue(gate.isFinishing());

        app().disableFunctionsTemporarily = true;
        EnterPinActivity back = gate(9);
        // Opening the screen with flag 9 clears disableFunctionsTemporarily before any PIN is
        // typed.
        assertFalse(app().disableFunctionsTemporarily);
        submitPin(back, Grants.PIN);
        // The right PIN under flag 9 then leaves accessibility temporarily disabled.
        assertTrue(app().isTemporaryDisableAccessibility());
        assertTrue(back.isFinishing());
    }

    /** Job 13: a wrong PIN, too few digits and no PIN anywhere are refused, each with its message. */
    @Test
    public void wrongShortOrMissingPinIsRefused() {
        Grants.pinProtect();
        EnterPinActivity gate = gate(0);
        // With three digits the length check answers first, before any comparison with the stored
        // PIN.
        submitPin(gate, "123");
        assertEquals(gate.getString(R.string.require_4_digits), ShadowToast.getTextOfLatestToast());
        submitPin(gate, "9999");
        assertEquals("Wrong pin. Try again.", ShadowToast.getTextOfLatestToast());
        // No master PIN is set on this device, so no fixed one opens the gate either.
        submitPin(gate, "0311");
        // After three refusals the same gate is still open, ready for the next try.
        assertFalse(gate.isFinishing());

        // A stored PIN changed on another device is fetched and then accepted.
        app().mFirestorePin.document(Grants.uid())
                .update("pin", "9999");
        // The same gate, not reopened, now accepts 9999, so the check reads the changed value.
        submitPin(gate, "9999");
        assertTrue(gate.isFinishing());

        // No PIN in App nor in Firestore: refused online, and offline, without a crash.
        app().mFirestorePin.document(Grants.uid()).delete();
        app().setPin(null);
        // A fresh gate is used because the previous one has already finished.
        EnterPinActivity online = gate(0);
        submitPin(online, "5555");
        assertFalse(online.isFinishing());
        Grants.offline();
        EnterPinActivity offline = gate(0);
        submitPin(offline, "5555");
        // Offline with no PIN anywhere, the refusal reports the missing connection, not a wrong
        // PIN.
        assertEquals(offline.getString(R.string.no_internet_error), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    /** Job 13, flag 3: the right PIN pauses the guard and removes the admin, or asks to uninstall. */
    @Test
    public void uninstallFlagRemovesAdminOrUninstalls() {
        Grants.pinProtect();
        EnterPinActivity withAdmin = gate(3);
        // Under flag 3 the right PIN removes the admin and pauses accessibility when admin was
        // held.
        submitPin(withAdmin, Grants.PIN);
        assertFalse(app().getAdmin());
        assertTrue(app().isTemporaryDisableAccessibility());
        assertTrue(withAdmin.isFinishing());

        app().preferenceUtil.saveBooleanToPreference(app(), "NOTIFY_BUDDY_ENABLED", true);
        // The first gate removed the admin, so this flag 3 run takes the branch without it.
        EnterPinActivity withoutAdmin = gate(3);
        submitPin(withoutAdmin, Grants.PIN);
        Intent delete = shadowOf(withoutAdmin).getNextStartedActivity();
        // Without admin, the screen asks the system to uninstall the app's own package through
        // ACTION_DELETE.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:gambling.site.blocker.goodbye.gambling", delete.getDataString());
        // With the notify preference set, one document lands in the uninstall collection.
        assertEquals(1, app().mFirestoreUninstall.get().getResult().getDocuments().size());
    }

    /**
     * The intent is built against the app context, so any test can open a gate in any mode just by
     * choosing the flag.
     */
    static EnterPinActivity gate(int flag) {
        return Grants.open(EnterPinActivity.class,
                new Intent(app(), EnterPinActivity.class).putExtra("ACTION_ENTER_PIN_FLAG", flag));
    }

    static void submitPin(EnterPinActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.etPasscode)).setText(pin);
        activity.findViewById(R.id.btnSubmit).performClick();
        // Draining the main looper lets posted work and task listeners finish, so assertions see
        // the outcome of the submission.
        ShadowLooper.idleMainLooper();
    }

    private static void confirmFinalDialog() {
        // The newest dialog is taken, which after a set-up submit is the final confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation1)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation2)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etTextConfirmation)).setText(
                app().getString(R.string.pin_protect_final_confirmation_text));
        // The phrase is read from the app's own string resource, so a change to its wording keeps
        // this helper working.
        Grants.clickInDialog(R.id.btnTurnOn);
    }
}
