package com.solvivex.pornblocker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.work.WorkInfo;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.service.normal.OldVpnService;
import com.solvivex.pornblocker.shadows.ShadowFirebaseMessaging;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Job 25: MyFirebaseService handed tokens and data messages as the FCM client hands them (a
 * RemoteMessage built from the data bundle), with the promo text and lists served from this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmJobsTest {
    private final App app = App.getInstance();
    private final VpnTestSupport vpns = new VpnTestSupport();
    private final MockWebServer server = new MockWebServer();
    private MyFirebaseService fcm;

    @Before
    public void setUp() throws Exception {
        server.start();
        ShadowVpnService.setPrepareResult(null);
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        fcm = Robolectric.buildService(MyFirebaseService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        vpns.tearDown();
        TestSupport.reset();
    }

    /**
     * A new token leads through registerFCM to the topics and to the issued token on the signed-in
     * user's document; offline, the failed instance id saves nothing.
     */
    @Test
    public void newTokenIsSavedOnTheUserDocument() {
        String uid = TestSupport.signedInUser(3, "inactive").getUserId();
        // Offline, the instance id fails: nothing is saved, and the service goes on.
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        fcm.onNewToken("offline");
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().get("fcmToken"));
        network.setActiveNetworkInfo(online);

        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        fcm.onNewToken(token);
        ShadowLooper.idleMainLooper();

        assertEquals(token, FirebaseFirestore.getInstance().collection("users").document(uid)
                .get().getResult().get("fcmToken"));
        assertEquals(new TreeSet<>(Arrays.asList("restartVPNKeepVPNAlive", "turnOffVPN")),
                ShadowFirebaseMessaging.getTopics());
    }

    /**
     * turnOffVPN for a user whose trial just ended without a subscription: the running VPN is
     * stopped, the old app lock too, and the served promo text is saved and shown.
     */
    @Test
    public void turnOffVpnStopsProtectionOfALapsedUserAndShowsThePromo() throws Exception {
        TestSupport.signedInUser(0, "inactive");
        NormalVpnController.getInstance().start(app);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        assertTrue(OldVpnService.isActivated());
        server.enqueue(new MockResponse().setBody("{\"firstMonthPromo\":\"First month half price\"}"));

        receive("command", "turnOffVPN", "promoUrl", server.url("/promo.txt").toString());

        VpnTestSupport.deliverNext(vpn);
        assertFalse(OldVpnService.isActivated());
        assertEquals(AppLockService.class.getName(),
                shadowOf((Application) app).getNextStoppedService().getComponent().getClassName());
        Notification promo = awaitNotification();
        assertEquals("First month half price", promo.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("First month half price",
                app.preferenceUtil.getFromPreference(app, "PROMO_MESSAGE", null, false));
    }

    /**
     * The promo is only for a trial that ended within a day; an unreadable promo text falls back
     * to the app's own message and saves nothing.
     */
    @Test
    public void promoOnlyJustAfterTheTrialWithDefaultText() throws Exception {
        String uid = TestSupport.signedInUser(-10, "inactive").getUserId();
        receive("command", "turnOffVPN", "promoUrl", server.url("/promo.txt").toString());
        assertEquals(0, server.getRequestCount());

        app.mFirestoreUsers.document(uid).update("trialEndDate", new Timestamp(new Date(System.currentTimeMillis() - 60000)));
        server.enqueue(new MockResponse().setBody("no promo today"));
        receive("command", "turnOffVPN", "promoUrl", server.url("/promo.txt").toString());
        assertEquals(app.getString(R.string.trial_over_notification_desc),
                awaitNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(app.preferenceUtil.getFromPreference(app, "PROMO_MESSAGE", null, false));
    }

    /** TestFCM for a user whose subscription is active after the trial: VPN and old app lock on. */
    @Test
    public void testFcmTurnsProtectionBackOnForASubscriber() {
        TestSupport.signedInUser(-10, "active");
        oldAppLockGranted();

        receive("command", "TestFCM");

        Intent vpn = VpnTestSupport.nextService(OldVpnService.class);
        assertNotNull(vpn);
        assertEquals(OldVpnService.ACTION_ACTIVATE, vpn.getAction());
        assertNotNull(VpnTestSupport.nextService(AppLockService.class));
        assertEquals(0, notifications().size());
        assertEquals(0, server.getRequestCount());
    }

    /** restartVPNKeepVPNAlive starts the VPN only with keep-alive on, PIN protect on and consent given. */
    @Test
    public void keepAliveRestartNeedsAllItsConditions() {
        TestSupport.signedInUser(3, "inactive");
        VpnTestSupport.pinProtectOn();

        receive("command", "restartVPNKeepVPNAlive");
        assertNull("keep-alive off", VpnTestSupport.nextService(OldVpnService.class));

        app.preferenceUtil.saveBooleanToPreference(app, "KEEP_ALIVE_VPN_ENABLED", true);
        ShadowVpnService.setPrepareResult(new Intent());
        receive("command", "restartVPNKeepVPNAlive");
        assertNull("no VPN consent", VpnTestSupport.nextService(OldVpnService.class));

        ShadowVpnService.setPrepareResult(null);
        receive("command", "restartVPNKeepVPNAlive");
        assertEquals(OldVpnService.ACTION_ACTIVATE, VpnTestSupport.nextService(OldVpnService.class).getAction());
    }

    /** defaultList downloads the package list through WorkManager into the popular-browser set. */
    @Test
    public void defaultListRunsTheDownloadWorker() throws Exception {
        WorkRun.start();
        server.enqueue(new MockResponse().setBody("com.example.browser\ncom.example.casino\n"));
        TestSupport.setSetting("default.list.url", server.url("/apps.txt").toString());

        receive("command", "defaultList");

        assertEquals(WorkInfo.State.SUCCEEDED, WorkRun.await("DEFAULT_BLOCK_LIST_APPLOCK_NEW"));
        assertEquals(new HashSet<>(Arrays.asList("com.example.browser", "com.example.casino")),
                app.defaultPopularBrowserApps);
    }

    /** A data message as the FCM client builds it, sent now. */
    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        data.putString("google.sent_time", String.valueOf(System.currentTimeMillis()));
        fcm.onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();
    }

    /** Device admin, draw-over-apps, usage access and a PIN: what the old app lock needs. */
    private void oldAppLockGranted() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReciver.class));
        ShadowSettings.setCanDrawOverlays(true);
        app.setPin(new Pin(app.mAuth.getUid(), "1234"));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The promo arrives from OkHttp's thread; waits at most 10 s. */
    private Notification awaitNotification() throws InterruptedException {
        for (int i = 0; i < 400 && notifications().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse("no promo notification", notifications().isEmpty());
        return notifications().get(0);
    }
}
