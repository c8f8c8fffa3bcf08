package com.solvivex.pornblocker.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.database.IncidentTbl;
import com.solvivex.pornblocker.database.RealmUtils;
import com.solvivex.pornblocker.model.DnsServer;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.model.StripeInfo;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.ui.LogInActivity;
import com.solvivex.pornblocker.ui.SignUpActivity;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.solvivex.pornblocker.utils.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that App and utils decide for the rest of the app: trial and subscription, which
 * screen a user may be on, the resolver pair of a block mode, the preference flag agreement
 * OldVpnService relies on, and the incident mirror that feeds the streak screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    private final App app = App.getInstance();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The cached user follows its Firestore document, as when the billing back end updates it. */
    @Test
    public void trialAndSubscriptionRules() {
        // Three days of trial left and an inactive subscription: all three rules say the trial is
        // not over.
        User user = TestSupport.signedInUser(3, AppConstants.INACTIVE);
        assertRules(false, false, false);

        // The end moves one day into the past and is written back; idling delivers the write to
        // the listener that signedInUser started through listenToFirestoreData.
        user.setTrialEndDate(new Timestamp(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))));
        app.mFirestoreUsers.document(user.getUserId()).set(user);
        ShadowLooper.idleMainLooper();
        // Trial over and still inactive: all three rules agree.
        assertRules(true, true, true);

        // An active Stripe status leaves isTrialOver true, because the date has still passed, but
        // clears the two rules that also need an inactive subscription, Router's included.
        user.setStripeInfo(new StripeInfo(AppConstants.ACTIVE, null));
        app.mFirestoreUsers.document(user.getUserId()).set(user);
        ShadowLooper.idleMainLooper();
        assertRules(true, false, false);
    }

    /**
     * Each flag names its rule in the failure message, so a failing case shows whether one of
     * App's two rules or Router's copy disagrees.
     */
    private void assertRules(boolean over, boolean overAndInactive, boolean routerOver) {
        assertEquals("isTrialOver", over, app.isTrialOver());
        assertEquals("isTrialOverAndInactive", overAndInactive, app.isTrialOverAndInactive());
        assertEquals("Router.isTrialOver", routerOver, Router.isTrialOver(app.getUser_2()));
    }

    @Test
    public void routeSendsEachUserToTheirScreens() {
        // With nobody signed in, MainActivity sends the user to sign-up, while the log-in screen
        // is left where it is.
        assertRoute(MainActivity.class, SignUpActivity.class);
        assertRoute(LogInActivity.class, null);

        // Once signed in, both account screens forward to MainActivity, and MainActivity stays.
        TestSupport.signedInUser(3, AppConstants.INACTIVE);
        assertRoute(SignUpActivity.class, MainActivity.class);
        assertRoute(LogInActivity.class, MainActivity.class);
        assertRoute(MainActivity.class, null);
    }

    /** Routes from an attached screen and checks the screen started (null: none, screen stays). */
    private void assertRoute(Class<? extends Activity> from, Class<? extends Activity> expected) {
        // get() gives the activity without running its lifecycle, so only Router decides what is
        // started; the started intent is then read from the activity's shadow.
        Activity activity = Robolectric.buildActivity(from).get();
        Router.route(activity, true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null means Router must neither start a screen nor finish this one; otherwise the started
        // class must match and the screen it left must be finishing.
        if (expected == null) {
            assertNull(from.getSimpleName(), next);
            assertFalse(activity.isFinishing());
        } else {
            assertEquals(from.getSimpleName(), expected.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void blockModeChoosesItsResolverPair() {
        // With no mode flag set, the normal pair comes from the string resources.
        PreferenceUtil pref = app.preferenceUtil;
        assertDns(R.string.dns_normal_primary, R.string.dns_normal_secondary);
        pref.saveBooleanToPreference(app, "EXTREME_DNS_ENABLED", true);
        assertDns(R.string.dns_extreme_primary, R.string.dns_extreme_secondary);
        // Ultra is turned on while extreme is still on, and the ultra pair wins, so ultra takes
        // precedence over extreme.
        pref.saveBooleanToPreference(app, "ULTRA_EXTREME_MODE_ENABLED", true);
        assertDns(R.string.dns_ultra_primary, R.string.dns_ultra_secondary);

        // Records for the ultra mode only: ultra takes them, extreme keeps its setting.
        pref.saveToPreference(app, AppConstants.CUSTOM_DNS_RECORDS,
                "{\"ultra\":{\"primaryDns\":\"127.0.0.8\",\"secondaryDns\":\"127.0.0.9\"}}", false);
        // The saved record for ultra replaces its resource pair.
        assertEquals(new DnsServer("127.0.0.8", "127.0.0.9"), app.getDNSServers());
        // Turning ultra off falls back to extreme, which keeps its resource pair because the saved
        // records hold no extreme entry.
        pref.saveBooleanToPreference(app, "ULTRA_EXTREME_MODE_ENABLED", false);
        assertDns(R.string.dns_extreme_primary, R.string.dns_extreme_secondary);
    }

    private void assertDns(int primary, int secondary) {
        assertEquals(new DnsServer(app.getString(primary), app.getString(secondary)), app.getDNSServers());
    }

    /** MainActivity writes the whitelist with true; OldVpnService, with its own util, reads with false. */
    @Test
    public void whitelistWrittenByMainActivityReachesTheVpn() {
        // Two separate PreferenceUtil instances with opposite last arguments must meet on the same
        // stored string; if that flag changed where the value is kept, the read would return its
        // null default.
        new PreferenceUtil().saveToPreference(app, AppConstants.WHITE_LISTED_APPS, "[\"a.b\",\"c.d\"]", true);
        assertEquals("[\"a.b\",\"c.d\"]",
                new PreferenceUtil().getFromPreference(app, AppConstants.WHITE_LISTED_APPS, null, false));
    }

    @Test
    public void incidentsMirrorIntoRealmAndReloadStreak() {
        // The remote incidents sit under the user's id, as the path used for the delete below
        // shows, so listening starts only after sign-in.
        String uid = TestSupport.signedInUser(3, AppConstants.INACTIVE).getUserId();
        app.listenAllChanges();
        ShadowLooper.idleMainLooper();
        // Subscribed before the add so the reload message posted when the listener updates Realm
        // is caught.
        Messages messages = new Messages();
        EventBus.getDefault().register(messages);
        try {
            RemoteIncidentData incident = new RemoteIncidentData();
            incident.setUserId(uid);
            incident.setName("late night");
            // Type 2 counts as a relapse: countAllRelapse is 1 after this single incident.
            incident.setType(2);
            incident.setTime(new Date());
            FirebaseUtils.addIncident(incident, null);
            ShadowLooper.idleMainLooper();

            try (RealmUtils realm = new RealmUtils()) {
                assertEquals(1, realm.getAllIncidents().size());
                IncidentTbl saved = realm.getAllIncidents().get(0);
                assertEquals("late night", saved.getName());
                assertEquals(1, realm.countAllRelapse());
                assertTrue(messages.received.contains(AppConstants.MESSAGE_RELOAD_STREAK));

                // Cleared so the next check proves the delete posted its own reload message.
                messages.received.clear();
                // The mirrored row keeps the Firestore document id, so its id finds the remote
                // document to delete.
                DocumentReference remote = app.mFirebaseFirestoreIncidents.document(uid)
                        .collection("incidents").document(saved.getId());
                remote.delete();
                ShadowLooper.idleMainLooper();
                assertEquals(0, realm.getAllIncidents().size());
                assertTrue(messages.received.contains(AppConstants.MESSAGE_RELOAD_STREAK));
            }
        } finally {
            // Unregistered in finally so a failed assertion does not leave this subscriber on the
            // default bus.
            EventBus.getDefault().unregister(messages);
        }
    }

    public static class Messages {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onMessage(String message) {
            received.add(message);
        }
    }
}
