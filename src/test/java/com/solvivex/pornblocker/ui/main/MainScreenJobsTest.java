/*
 * Drives MainActivity under Robolectric and checks what the screen shows and what it starts: the
 * splash and tabs, the drawer's links, dialogs raised by intent flags or actions, and the
 * whitelist stored from the skipVpn document. Every screen comes from open(), which records its
 * controller so tearDown can wind each one down before TestSupport.reset(). Started activities are
 * consumed one at a time from the application's shadow queue through next(), so a test drains what
 * a start itself queued before it checks what a click starts. Dialogs are told apart by the
 * data-binding class of their content view.
 */
package com.solvivex.pornblocker.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.databinding.ActivityMainBinding;
import com.solvivex.pornblocker.databinding.DialogWelcomeBinding;
import com.solvivex.pornblocker.databinding.LayoutEmailUsBinding;
import com.solvivex.pornblocker.databinding.LayoutPanicModeBinding;
import com.solvivex.pornblocker.databinding.LayoutPreventVpnOverrideAndroidQBinding;
import com.solvivex.pornblocker.databinding.LayoutTrialOverBinding;
import com.solvivex.pornblocker.ui.SettingsActivity;
import com.solvivex.pornblocker.ui.SetupThrivePanicPermissionActivity;
import com.solvivex.pornblocker.ui.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 4: the main screen, its drawer, one-shot dialogs, routing actions and whitelist sync. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * The application singleton; the preferences and Firestore references asserted here are the
     * ones MainActivity uses.
     */
    private final App app = App.getInstance();
    /**
     * Every controller open() built, in order; tearDown destroys each one, and screens.get(0) is
     * the first screen a test opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every test starts from a signed-in user made by TestSupport, whose email the drawer is
        // later checked against.
        TestSupport.signedInUser(3, "inactive");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Paused, stopped and destroyed in lifecycle order, so no screen is left running when
            // the shared state is reset below.
            screen.pause().stop().destroy();
        }
        TestSupport.reset();
    }

    /** The screen from its intent: splash, three tabs, account text, support, welcome once. */
    @Test
    public void mainScreenShowsTabsAccountAndWelcomeOnce() {
        // setup() brings the activity to resumed, but the splash view is still up until the main
        // looper's clock moves on.
        ActivityMainBinding b = open(new Intent(app, MainActivity.class)).viewDataBinding;
        assertEquals(View.VISIBLE, b.splashView.getVisibility());
        // Advances the main looper's clock by three seconds, running every delayed post due by
        // then, including the one that hides the splash.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, b.splashView.getVisibility());

        assertEquals(3, b.tabLayout.getTabCount());
        assertEquals(app.getString(R.string.protect), b.tabLayout.getTabAt(0).getText());
        assertEquals(app.getString(R.string.streak), b.tabLayout.getTabAt(1).getText());
        assertEquals(app.getString(R.string.thrive), b.tabLayout.getTabAt(2).getText());
        b.tabLayout.getTabAt(2).select();
        assertEquals(2, b.vpgMain.getCurrentItem());
        // The version label is filled in by the screen itself.
        assertEquals("2.3", b.tvVersion.getText().toString());
        assertEquals(TestSupport.EMAIL, b.tvEmail.getText().toString());
        // Support opens a dialog whose content is bound with LayoutEmailUsBinding; exactly one
        // such dialog has been shown.
        b.tvSupport.performClick();
        assertEquals(1, count(LayoutEmailUsBinding.class));

        // A second start in the same test leaves the welcome dialog count at one, so the welcome
        // is not shown again.
        open(new Intent(app, MainActivity.class));
        assertEquals(1, count(DialogWelcomeBinding.class));
    }

    @Test
    public void drawerOpensSettingsLinksAndReportMail() {
        ActivityMainBinding b = open(new Intent(app, MainActivity.class)).viewDataBinding;
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue.
        while (next() != null) {
            // Drops what the start itself opened.
        }
        b.ivMenu.performClick();
        // Sixty 16 ms steps give about one second of animation time.
        for (int frame = 0; frame < 60; frame++) {
            // Robolectric draws no frames, so the drawer's slide is stepped as drawing would.
            b.drawer.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(b.drawer.isDrawerOpen(GravityCompat.START));

        b.tvNavSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        b.tvNavAccount.performClick();
        // Each link starts a view intent; viewed() checks its action and returns the data string
        // it opens.
        assertEquals("https://account.example", viewed(Intent.ACTION_VIEW));
        b.tvNavFAQ.performClick();
        assertEquals("https://faq.example/help", viewed(Intent.ACTION_VIEW));
        b.tvNavAccountability.performClick();
        assertEquals("http://link.example/dev", viewed(Intent.ACTION_VIEW));
        b.tvNavReportSite.performClick();
        // Reporting a site starts a send-to intent with a mailto address rather than a view
        // intent.
        assertEquals("mailto:support@mail.example", viewed(Intent.ACTION_SENDTO));
    }

    /** The notifications' intents reach the launcher, which hands each flag on to one dialog. */
    @Test
    public void trialOverAndVpnOverrideDialogsShowOnceFromTheirIntents() {
        // Passing through the sign-in launcher means the flag reaches MainActivity exactly as the
        // launcher forwards it.
        open(routedFromLauncher("SHOW_UPGRADE_DIALOG"));
        assertEquals(1, count(LayoutTrialOverBinding.class));
        assertEquals(0, count(LayoutPreventVpnOverrideAndroidQBinding.class));

        open(routedFromLauncher("SHOW_RE_ENABLE_VPN_OVERRIDE"));
        // latest() takes the last shown dialog of that binding, so the one on the newest screen is
        // clicked.
        Dialog override = latest(LayoutPreventVpnOverrideAndroidQBinding.class);
        override.findViewById(R.id.tvSubmit).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        // A plain start raises no new trial-over or override dialog, and across all three screens
        // the welcome appears once.
        open(new Intent(app, MainActivity.class));
        assertEquals(1, count(LayoutTrialOverBinding.class));
        assertEquals(1, count(LayoutPreventVpnOverrideAndroidQBinding.class));
        assertEquals(1, count(DialogWelcomeBinding.class));
    }

    /** go_panic (new start) opens the panic dialog on page 0; go_thrive (new intent) page 2's. */
    @Test
    public void goPanicAndGoThriveRouteToTheirPages() {
        // The action on the starting intent is handled during creation; the panic dialog belongs
        // to the protect page, page 0.
        MainActivity main = open(new Intent(app, MainActivity.class).setAction("go_panic"));
        assertEquals(0, main.viewDataBinding.vpgMain.getCurrentItem());
        assertEquals(1, count(LayoutPanicModeBinding.class));

        while (next() != null) {
            // Drops what the start itself opened.
        }
        // newIntent hands go_thrive to the first screen, which is already running, instead of
        // building a new one; idling the looper lets the page change and what follows it run.
        screens.get(0).newIntent(new Intent(app, MainActivity.class).setAction("go_thrive"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, main.viewDataBinding.vpgMain.getCurrentItem());
        // Without the accessibility service the thrive button leads to its permission screen.
        assertEquals(SetupThrivePanicPermissionActivity.class.getName(), next().getComponent().getClassName());
    }

    /** skipVpn's packageName list is saved; a document without a list keeps the saved one. */
    @Test
    public void skipVpnWhitelistIsSaved() {
        // Written before the screen opens, so the screen's read of skipVpn finds this list.
        app.mFirestoreWhitelist.document("skipVpn")
                .set(Collections.singletonMap("packageName", new ArrayList<>(Arrays.asList("a.b", "c.d"))));
        open(new Intent(app, MainActivity.class));
        // The list is stored under WHITE_LISTED_APPS as a JSON array string.
        assertEquals("[\"a.b\",\"c.d\"]", app.preferenceUtil.getFromPreference(app, "WHITE_LISTED_APPS", null, true));

        // Here packageName holds a single string, not a list; the array saved by the first screen
        // must stay unchanged.
        app.mFirestoreWhitelist.document("skipVpn").set(Collections.singletonMap("packageName", "x.y"));
        open(new Intent(app, MainActivity.class));
        assertEquals("[\"a.b\",\"c.d\"]", app.preferenceUtil.getFromPreference(app, "WHITE_LISTED_APPS", null, true));
    }

    private MainActivity open(Intent intent) {
        // setup() takes the new activity through create, start, postCreate, resume and visible.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(screen);
        // Runs what the start posted, so dialogs and listener results exist before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The notification's intent to the launcher (signed in), then the intent Router sends on. */
    private Intent routedFromLauncher(String flag) {
        // The launcher receives the flag as a boolean extra, as the notification's intent carries
        // it.
        Intent intent = new Intent(app, SignUpActivity.class).putExtra(flag, true);
        ActivityController<SignUpActivity> launcher = Robolectric.buildActivity(SignUpActivity.class, intent).setup();
        // Once the launcher has forwarded, only its started intent is needed.
        launcher.pause().stop().destroy();
        // The launcher's forwarded intent; it must target MainActivity and becomes that screen's
        // starting intent.
        Intent routed = next();
        assertEquals(MainActivity.class.getName(), routed.getComponent().getClassName());
        return routed;
    }

    private Intent next() {
        // Returns null once no started activity is left to consume.
        return shadowOf(app).getNextStartedActivity();
    }

    private String viewed(String action) {
        // Consumes the next started activity; its action must match before its data is returned.
        Intent intent = next();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }

    private static int count(Class<? extends ViewDataBinding> binding) {
        int n = 0;
        // getShownDialogs covers every dialog shown in the test, so counts span all the screens it
        // opened.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (binding.isInstance(bindingOf(dialog))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Like count(), but keeps the last match instead of counting; returns null when none matched.
     */
    private static Dialog latest(Class<? extends ViewDataBinding> binding) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (binding.isInstance(bindingOf(dialog))) {
                found = dialog;
            }
        }
        return found;
    }

    private static ViewDataBinding bindingOf(Dialog dialog) {
        // A dialog's own layout is the first child of its window's content frame; data binding
        // finds a binding only for a root view that was bound.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // An empty content frame gives null, which isInstance rejects, so such a dialog never
        // matches.
        return content.getChildCount() == 0 ? null : DataBindingUtil.getBinding(content.getChildAt(0));
    }
}
