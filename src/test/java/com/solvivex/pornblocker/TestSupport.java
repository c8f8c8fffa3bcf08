package com.solvivex.pornblocker;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.StripeInfo;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.shadows.ShadowAppUpdateManagerFactory;
import com.solvivex.pornblocker.shadows.ShadowFirebaseMessaging;
import com.solvivex.pornblocker.shadows.ShadowVpnServiceBuilder;
import com.solvivex.pornblocker.utils.Connectivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * What the tests share: the stand-ins keep one store per process, so each test clears them when it
 * ends, and a signed-in user as sign-up leaves one. The build points the URLs the app downloads
 * from at a closed port of this machine (pom.xml); a test that serves one uses setSetting.
 */
public final class TestSupport {
    public static final String EMAIL = "user@mail.example";
    public static final String PASSWORD = "secret12";

    private TestSupport() {
    }

    /** Empties the auth, Firestore, Realm, VPN, store and messaging stand-ins; call it from @After. */
    public static void reset() {
        FirebaseAuth.resetStandIn();
        FirebaseFirestore.resetStandIn();
        ShadowVpnServiceBuilder.reset();
        ShadowAppUpdateManagerFactory.reset();
        ShadowFirebaseMessaging.reset();
        if (App.getInstance() != null && App.getInstance().getRealmConfig() != null) {
            Realm.deleteRealm(App.getInstance().getRealmConfig());
        }
        // Each test has a new Application: Connectivity must not keep the last one's network, and
        // the last test's activities and fragments must not stay subscribed on the bus.
        ReflectionHelpers.setStaticField(Connectivity.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        restoreSettings();
    }

    /** Settings (system properties) a test changed, with the values the build gave them. */
    private static final Map<String, String> changedSettings = new HashMap<>();

    /** Points a setting (a URL the code reads, say) elsewhere until reset() puts it back. */
    public static void setSetting(String property, String value) {
        if (!changedSettings.containsKey(property)) {
            changedSettings.put(property, System.getProperty(property));
        }
        System.setProperty(property, value);
    }

    private static void restoreSettings() {
        for (Map.Entry<String, String> setting : changedSettings.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
        changedSettings.clear();
    }

    /**
     * Signs in a new account and writes its user document, with the trial ending in the given
     * number of days (negative: already over) and the Stripe status that the billing back end
     * would have set; then loads it into App as log-in does.
     */
    public static User signedInUser(int trialDaysLeft, String stripeStatus) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(EMAIL, PASSWORD);
        ShadowLooper.idleMainLooper();
        String uid = auth.getUid();
        Date trialEnd = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(trialDaysLeft));
        User user = new User(uid, "Test User", EMAIL, new Timestamp(trialEnd), BuildConfig.VERSION_NAME,
                new StripeInfo(stripeStatus, null), new ArrayList<>());
        App.getInstance().mFirestoreUsers.document(uid).set(user);
        App.getInstance().setUser(user);
        App.getInstance().listenToFirestoreData();
        ShadowLooper.idleMainLooper();
        return user;
    }
}
