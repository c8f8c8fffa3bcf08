/*
 * Robolectric tests of PIN protect: the keyword screen, whose removals wait for EnterPinActivity,
 * and the accessibility service's guard, driven by synthetic events. The event helper builds the
 * window-state events that AppLockJobsTest also uses. deliverServiceIntents replaces App's base
 * context so that intents for MyAccessibilityService reach the running instance. Screens opened
 * through Grants are closed after each test.
 */
package com.solvivex.pornblocker.ui;

import static com.solvivex.pornblocker.ui.Grants.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.ui.customize_pin_protect.CustomizePinProtectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Job 14: the PIN-protect keywords and the accessibility guard with its countdown. */
@RunWith(RobolectricTestRunner.class)
public class PinGuardJobsTest {

    @Before
    public void signIn() {
        TestSupport.signedInUser(3, "inactive");
    }

    @After
    public void tearDown() {
        Grants.closeAll();
        TestSupport.reset();
    }

    /**
     * Keywords: added (a duplicate refused), kept in App and Firestore, removed after the PIN, also
     * when the screen was recreated meanwhile.
     */
    @Test
    public void customizeKeywordsAddAndRemoveWithPin() {
        // PIN protect must be on, or removing a keyword would not ask for the PIN.
        Grants.pinProtect();
        ActivityController<CustomizePinProtectActivity> controller = Robolectric.buildActivity(CustomizePinProtectActivity.class).setup();
        CustomizePinProtectActivity activity = controller.get();
        EditText input = activity.findViewById(R.id.etBlockName);
        // The entry is trimmed and lowercased before it is stored, so the second entry, "reset
        // options", counts as a duplicate and is refused with a toast.
        input.setText("  Reset Options ");
        activity.findViewById(R.id.btnSubmit).performClick();
        input.setText("reset options");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.site_block_error_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("reset options"), app().getCustomizePinProtectKeywords());
        assertEquals(Arrays.asList("reset options"), Grants.doc("pinProtect").get("keywords"));

        // Removing row 0 only starts the PIN screen; the keyword is still there until RESULT_OK
        // comes back.
        Grants.inRow(activity.findViewById(R.id.rvBlockList), 0, R.id.tvRemove).performClick();
        Intent pinRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterPinActivity.class.getName(), pinRequest.getComponent().getClassName());
        assertEquals(1, app().getCustomizePinProtectKeywords().size());
        // Recreated (rotated, say) while the PIN screen is open: the row is still removed.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(pinRequest, Activity.RESULT_OK, null);
        assertTrue(app().getCustomizePinProtectKeywords().isEmpty());
        // Firestore's pinProtect document ends with an empty keywords list, not a missing one.
        assertEquals(Arrays.asList(), Grants.doc("pinProtect").get("keywords"));
        controller.pause().stop().destroy();
    }

    /**
     * A settings screen that shows a guarded keyword: PinProtectTimerAsyncTask counts down on the
     * service's overlay, pressing back and then home; at 0 the overlay offers the PIN (flag 9).
     * Nothing happens without PIN protect, on other screens, or during App's pause.
     */
    @Test
    public void guardedSettingsScreenGetsCountdownBackAndHome() {
        // The keyword is set before the service starts.
        app().setCustomizePinProtectKeywords(Arrays.asList("Reset options"));
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // Must run before any event, so the intents App sends to the service reach it from here
        // on.
        deliverServiceIntents(service);
        // AsyncTasks run inline on the calling thread, so the countdown runs during the event call
        // and the looper idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Three events that must not trigger the guard: without PIN protect, on a screen with no
        // keyword, and during App's pause.
        service.onAccessibilityEvent(event("com.android.settings", "Reset options"));
        Grants.pinProtect();
        service.onAccessibilityEvent(event("com.android.settings", "Wi-Fi"));
        app().setTemporaryDisableAccessibility(true);
        service.onAccessibilityEvent(event("com.android.settings", "Reset options"));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        app().setTemporaryDisableAccessibility(false);
        // The guarded text is only part of a longer screen text, so the match has to work on a
        // substring.
        service.onAccessibilityEvent(event("com.android.settings", "System > Reset options"));
        // Idling runs whatever the countdown posted to the main thread.
        ShadowLooper.idleMainLooper();

        // Five times back (1), then home (2).
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 2), shadowOf(service).getGlobalActionsPerformed());
        assertEquals(1, Grants.overlays(service).size());
        // After the countdown the service's single overlay has an enabled Enter PIN button.
        Button enterPin = Grants.overlays(service).get(0).findViewById(R.id.btnEnterPin);
        assertTrue(enterPin.isEnabled());
        enterPin.performClick();
        Intent pin = shadowOf(app()).getNextStartedActivity();
        assertEquals(9, pin.getIntExtra("ACTION_ENTER_PIN_FLAG", 0));
        // Clicking the button removes the overlay as well as starting the PIN screen.
        assertTrue(Grants.overlays(service).isEmpty());
    }

    /**
     * A window-state-changed event with the given package and one text entry, the shape both guard
     * and lock tests feed to the service.
     */
    static AccessibilityEvent event(String packageName, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.getText().add(text);
        return event;
    }

    /**
     * As the system does, each intent App sends to the running accessibility service reaches its
     * onStartCommand (Robolectric only records started services).
     */
    static void deliverServiceIntents(MyAccessibilityService service) {
        // Swaps App's base context for a wrapper through reflection, so that every later
        // startService call on App passes through this override.
        ReflectionHelpers.setField(ContextWrapper.class, app(), "mBase", new ContextWrapper(app().getBaseContext()) {
            @Override
            public ComponentName startService(Intent intent) {
                if (intent.getComponent() != null
                        && MyAccessibilityService.class.getName().equals(intent.getComponent().getClassName())) {
                    // A copy of the intent goes to onStartCommand with flags and startId 0;
                    // intents for other services still go to the real context.
                    service.onStartCommand(new Intent(intent), 0, 0);
                    return intent.getComponent();
                }
                return super.startService(intent);
            }
        });
    }
}
