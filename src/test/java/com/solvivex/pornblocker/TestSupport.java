package com.solvivex.pornblocker;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.StripeInfo;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.shadows.ShadowVpnServiceBuilder;
import com.solvivex.pornblocker.utils.Connectivity;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * What the tests share: the stand-ins keep one store per process, so each test clears them when it
 * ends, and a signed-in user as sign-up leaves one.
 */
public final class TestSupport {
    public static final String EMAIL = "user@mail.example";
    public static final String PASSWORD = "secret12";

    private TestSupport() {
    }

    /** Empties the auth, Firestore, Realm and VPN stand-ins; call it from @After. */
    public static void reset() {
        FirebaseAuth.resetStandIn();
        FirebaseFirestore.resetStandIn();
        ShadowVpnServiceBuilder.reset();
        if (App.getInstance() != null && App.getInstance().getRealmConfig() != null) {
            Realm.deleteRealm(App.getInstance().getRealmConfig());
        }
        // Each test has a new Application: Connectivity must not keep the last one's network, and
        // the last test's activities and fragments must not stay subscribed on the bus.
        ReflectionHelpers.setStaticField(Connectivity.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        stopListServer();
    }

    private static MockWebServer listServer;
    /** The settings the build gives (a closed port of this machine), put back by reset(). */
    private static String[] savedListUrls;

    /**
     * Points the list downloads that MainActivity starts (the default app list and the
     * accessibility words) at a server on this machine that has none (404), so a test that opens
     * the main screen calls nothing outside. reset() stops it.
     */
    public static void emptyListServer() throws IOException {
        savedListUrls = new String[]{System.getProperty("default.list.url"), System.getProperty("accessibility.intercept.url")};
        listServer = new MockWebServer();
        listServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        listServer.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("default.list.url", listServer.url("/apps.txt").toString());
        System.setProperty("accessibility.intercept.url", listServer.url("/intercept.txt").toString());
    }

    private static void stopListServer() {
        if (listServer == null) {
            return;
        }
        System.setProperty("default.list.url", savedListUrls[0]);
        System.setProperty("accessibility.intercept.url", savedListUrls[1]);
        try {
            listServer.shutdown();
        } catch (IOException ignored) {
            // Already down.
        }
        listServer = null;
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
