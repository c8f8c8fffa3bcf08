/*
 * Opens each dialog on a freshly set-up AppCompatActivity through its show(Context); show() then
 * confirms the content root was bound with its layout's Impl and that every visible text fits, and
 * hands back the platform Dialog that ShadowDialog last recorded. Native graphics mode and the
 * fixed 411×891 dp xxhdpi screen let text be measured with real fonts at one set width. Clicks
 * that should close a dialog go through click(), which idles the main looper and expects it
 * closed; tests that need a signed-in user call TestSupport.signedInUser first, and reset clears
 * that user afterwards.
 */
package com.solvivex.pornblocker.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.ui.dialog.AppLockMoreInfoDialog;
import com.solvivex.pornblocker.ui.dialog.BatteryOptimizationDialog;
import com.solvivex.pornblocker.ui.dialog.BurrowExplainerDialog;
import com.solvivex.pornblocker.ui.dialog.ConfirmationDialog;
import com.solvivex.pornblocker.ui.dialog.ConsentDialog;
import com.solvivex.pornblocker.ui.dialog.DisableTemporarilyDialog;
import com.solvivex.pornblocker.ui.dialog.EmailUsDialog;
import com.solvivex.pornblocker.ui.dialog.ExtremeModeInfoDialog;
import com.solvivex.pornblocker.ui.dialog.KeepAliveVPNDialog;
import com.solvivex.pornblocker.ui.dialog.LogIncidentDialog;
import com.solvivex.pornblocker.ui.dialog.PanicModeDialog;
import com.solvivex.pornblocker.ui.dialog.PinProtectFinalConfirmationDialog;
import com.solvivex.pornblocker.ui.dialog.PinProtectMoreInfoDialog;
import com.solvivex.pornblocker.ui.dialog.PinProtectWarningDialog;
import com.solvivex.pornblocker.ui.dialog.PreventVPNOverrideAndroidQDialog;
import com.solvivex.pornblocker.ui.dialog.PreventVPNOverrideInfoDialog;
import com.solvivex.pornblocker.ui.dialog.ProtectOffDialog;
import com.solvivex.pornblocker.ui.dialog.RandomizePinDialog;
import com.solvivex.pornblocker.ui.dialog.RevokeVpnDialog;
import com.solvivex.pornblocker.ui.dialog.ThriveModeDialog;
import com.solvivex.pornblocker.ui.dialog.TrialOverDialog;
import com.solvivex.pornblocker.ui.dialog.UninstallForInvalidDialog;
import com.solvivex.pornblocker.ui.dialog.WelcomeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * Issue 6: every dialog opens with its show(Context) on an activity, through its bound layout, with
 * no text cut off (real text measuring), and its main button does what the dialog's code says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DialogLayoutsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity can host a shown dialog.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The one-button rule most dialogs share: the main button closes it, then calls its listener. */
    @Test
    public void mainButtonDismissesThenCallsItsListener() throws Exception {
        // Each row gives the dialog, the layout it must bind, its main button and the setter for
        // that button's listener; the method reference lets check() call any of those setters the
        // same way.
        check(new AppLockMoreInfoDialog(), R.layout.layout_app_lock_more_info, R.id.tvSubmit, AppLockMoreInfoDialog::setOnClickListener);
        check(new BatteryOptimizationDialog(), R.layout.layout_battery_optimization, R.id.btnTurnOn, BatteryOptimizationDialog::setOnClickTurnOnListener);
        check(new BurrowExplainerDialog(), R.layout.layout_burrow_explainer_dialog, R.id.btnSubmit, BurrowExplainerDialog::setOnClickSubmitListener);
        check(new ConfirmationDialog(), R.layout.layout_confirmation_dialog, R.id.btnYes, ConfirmationDialog::setOnClickYesListener);
        check(new DisableTemporarilyDialog(), R.layout.layout_disable_temporarily_dialog, R.id.tvSubmit, DisableTemporarilyDialog::setOnClickListener);
        check(new ExtremeModeInfoDialog(), R.layout.layout_extreme_mode_info, R.id.btnTurnOn, ExtremeModeInfoDialog::setOnClickTurnOnListener);
        check(new KeepAliveVPNDialog(), R.layout.layout_keep_alive_vpn, R.id.btnTurnOn, KeepAliveVPNDialog::setOnClickTurnOnListener);
        check(new PinProtectMoreInfoDialog(), R.layout.layout_pin_protect_more_info, R.id.tvSubmit, PinProtectMoreInfoDialog::setOnClickListener);
        check(new PinProtectWarningDialog(), R.layout.layout_pin_protect_warning, R.id.btnTurnOn, PinProtectWarningDialog::setOnClickTurnOnListener);
        check(new PreventVPNOverrideAndroidQDialog(), R.layout.layout_prevent_vpn_override_android_q, R.id.tvSubmit, PreventVPNOverrideAndroidQDialog::setOnClickListener);
        check(new PreventVPNOverrideInfoDialog(), R.layout.layout_prevent_vpn_override_info, R.id.btnTurnOn, PreventVPNOverrideInfoDialog::setOnClickTurnOnListener);
        check(new ProtectOffDialog(), R.layout.layout_protect_off_dialog, R.id.btnSubmit, ProtectOffDialog::setOnClickSubmitListener);
        check(new RandomizePinDialog(), R.layout.layout_randomize_pin_dialog, R.id.btnTurnOn, RandomizePinDialog::setOnClickTurnOnListener);
        check(new RevokeVpnDialog(), R.layout.layout_revoke, R.id.tvSubmit, RevokeVpnDialog::setOnClickListener);
        check(new UninstallForInvalidDialog(), R.layout.layout_uninstall_invalid_account, R.id.btnSubmit, UninstallForInvalidDialog::setOnClickSubmitListener);
    }

    /** Buttons that hand off to another app: support e-mail, the payment page; welcome just closes. */
    @Test
    public void mainButtonClosesAndHandsOff() throws Exception {
        // Welcome has no listener to check: the click only has to close it.
        click(show(new WelcomeDialog(), R.layout.dialog_welcome), R.id.understand);

        click(show(new EmailUsDialog(), R.layout.layout_email_us), R.id.btnEmail);
        // The mail intent is read from the application's shadow; the assertions require the
        // send-to action and a mailto address.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@helpdesk.example", mail.getDataString());

        // A trial that ended a day ago and an inactive status; the dialog fills in the signed-in
        // user's e-mail, which the next check compares.
        User user = TestSupport.signedInUser(-1, "inactive");
        Dialog trialOver = show(new TrialOverDialog(), R.layout.layout_trial_over);
        assertEquals(user.getEmail(), ((TextView) trialOver.findViewById(R.id.tvEmail)).getText().toString());
        click(trialOver, R.id.pay);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // Pay opens the portal page through a VIEW intent.
        assertEquals("https://user.portal.example", pay.getDataString());
    }

    /** Consent: submit only once the box is ticked, and neither back nor an outside tap closes it. */
    @Test
    public void consentNeedsTheBoxAndCannotBeCancelled() throws Exception {
        Dialog dialog = show(new ConsentDialog(), R.layout.layout_consent_dialog);
        View submit = dialog.findViewById(R.id.btnSubmit);
        // Submit starts disabled.
        assertFalse(submit.isEnabled());
        // Back is swallowed: the dialog stays up.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.cbAgreeConsent)).setChecked(true);
        // Ticking the box alone enables submit, and the click then closes the dialog.
        assertTrue(submit.isEnabled());
        click(dialog, R.id.btnSubmit);
    }

    /** Final confirmation: turn on needs the exact sentence and both boxes. */
    @Test
    public void finalConfirmationNeedsSentenceAndBothBoxes() throws Exception {
        PinProtectFinalConfirmationDialog confirm = new PinProtectFinalConfirmationDialog();
        List<View> calls = new ArrayList<>();
        // The listener is set before show so the closing click reaches it.
        confirm.setOnClickTurnOnListener(calls::add);
        Dialog dialog = show(confirm, R.layout.layout_pin_protect_final_confirmation);
        View turnOn = dialog.findViewById(R.id.btnTurnOn);
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation1)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation2)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etTextConfirmation)).setText("I understand ");
        // Both boxes are ticked, yet a trailing space fails the sentence check, while the next
        // text passes despite its mixed case: the comparison ignores case but not surrounding
        // spaces.
        assertFalse(turnOn.isEnabled());
        ((EditText) dialog.findViewById(R.id.etTextConfirmation)).setText("i UNDERSTAND");
        assertTrue(turnOn.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation2)).setChecked(false);
        // Unticking the second box disables the button again, even with the sentence right.
        assertFalse(turnOn.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cbConfirmation2)).setChecked(true);
        click(dialog, R.id.btnTurnOn);
        // Exactly one turn-on call after the closing click.
        assertEquals(1, calls.size());
    }

    /** Thrive: no name keeps it open with an error; a name starts a 10-minute thrive of this user. */
    @Test
    public void thriveNeedsANameAndDefaultsToTenMinutes() throws Exception {
        // Signed in so the dialog can put this user's id on the Thrive it starts.
        User user = TestSupport.signedInUser(3, "inactive");
        ThriveModeDialog thriveMode = new ThriveModeDialog();
        List<Thrive> started = new ArrayList<>();
        thriveMode.setOnClickStartThriveListener(started::add);
        Dialog dialog = show(thriveMode, R.layout.layout_thrive_mode);
        EditText name = dialog.findViewById(R.id.etName);
        // performClick directly, not click(), since the dialog must stay open here.
        dialog.findViewById(R.id.btnStart).performClick();
        assertTrue(dialog.isShowing());
        // The name field shows an error instead of the dialog closing.
        assertNotNull(name.getError());
        assertTrue(started.isEmpty());
        name.setText("Read a book");
        click(dialog, R.id.btnStart);
        assertEquals(1, started.size());
        assertEquals("Read a book", started.get(0).getHabitName());
        // Ten minutes when no other duration is chosen.
        assertEquals(10, started.get(0).getDuration());
        assertEquals(user.getUserId(), started.get(0).getUserId());
    }

    /** Panic: with the seek bar untouched, entering saves an end ten minutes ahead, then calls back. */
    @Test
    public void panicModeDefaultsToTenMinutes() throws Exception {
        PanicModeDialog panic = new PanicModeDialog();
        List<View> calls = new ArrayList<>();
        panic.setOnClickEnterPanicListener(calls::add);
        Dialog dialog = show(panic, R.layout.layout_panic_mode);
        // The label shows the default before the seek bar is moved.
        assertEquals("10 mins", ((TextView) dialog.findViewById(R.id.tvDuration)).getText().toString());
        // The end is stamped during the click, so it must lie between ten minutes after the time
        // before the click and ten minutes after the time after it; the 0 default, meaning nothing
        // was saved, falls outside that range.
        long before = System.currentTimeMillis();
        click(dialog, R.id.tvEnterPanicMode);
        long end = App.getInstance().preferenceUtil.getLongFromPreference(activity, "PANIC_TIME_END_IN_MILLIS", 0);
        assertTrue(end >= before + TimeUnit.MINUTES.toMillis(10)
                && end <= System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10));
        assertEquals(1, calls.size());
    }

    /** Log incident (plain layout): empty text is ignored; a named urge is saved, then it closes. */
    @Test
    public void logIncidentIgnoresEmptyTextAndSavesAnUrge() {
        TestSupport.signedInUser(3, "inactive");
        // Built on the activity and shown directly, so the show() helper and its binding check are
        // not used here.
        LogIncidentDialog dialog = new LogIncidentDialog(activity);
        List<String> results = new ArrayList<>();
        dialog.setOnLogIncidentListener(new LogIncidentDialog.OnLogIncidentListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(Exception e) {
                results.add("failure " + e);
            }

            @Override
            public void onSelectFromPrevious() {
                results.add("previous");
            }
        });
        dialog.show();
        // Type 1 is an urge, as RealmUtilsTest counts it.
        dialog.setRgIncidentType(1);
        // Whitespace-only text counts as empty: after idling, the dialog is still up and no
        // callback ran.
        dialog.setEditText("   ");
        dialog.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        dialog.setEditText("Bored at night");
        click(dialog, R.id.btnSubmit);
        // Success exactly once, with neither a failure nor the previous-incident callback.
        assertEquals("[success]", results.toString());
    }

    /**
     * Registers a recording listener, shows the dialog, clicks the main button, and requires the
     * dialog closed with exactly one call whose view is the button clicked.
     */
    private <D extends BaseDialog<?>> void check(D dialog, int layout, int button,
            BiConsumer<D, View.OnClickListener> setListener) throws Exception {
        List<View> calls = new ArrayList<>();
        setListener.accept(dialog, calls::add);
        Dialog shown = show(dialog, layout);
        // Looked up before the click so the same instance can be compared with what the listener
        // received.
        View clicked = shown.findViewById(button);
        click(shown, button);
        assertEquals(1, calls.size());
        assertSame(clicked, calls.get(0));
    }

    /** Shows the dialog on the activity and checks that it came up through its layout's binding. */
    private Dialog show(BaseDialog<?> dialog, int layout) throws Exception {
        // Idling runs whatever the dialog queued on the main looper before ShadowDialog is asked
        // for the latest dialog.
        dialog.show(activity);
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The first child of the content frame is the inflated layout root, where the binding is
        // stored.
        View root = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        // A dialog that inflated its layout without data binding gives a null here and fails
        // assertNotNull inside assertBound.
        ActivityLayoutsTest.assertBound(DataBindingUtil.getBinding(root),
                activity.getResources().getResourceEntryName(layout));
        assertReadable(root);
        return shown;
    }

    /** Each shown text is as tall as its lines need, so nothing is cut off. */
    private static void assertReadable(View view) {
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText, a TextView subclass, is excluded; labels and buttons are measured.
        if (view instanceof TextView && !(view instanceof EditText)) {
            TextView text = (TextView) view;
            // The text layout's height is what the lines take, and total padding adds any compound
            // drawables: three 60 px lines with 24 px of padding need a view at least 204 px tall.
            int needed = text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom();
            assertTrue("cut off: " + text.getText(), needed <= text.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void click(Dialog dialog, int button) {
        // performClick returns false when no click listener is set, so a button without a handler
        // fails here.
        assertTrue(dialog.findViewById(button).performClick());
        // Idling runs the work the click queued before the dialog is checked closed.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
