package com.solvivex.pornblocker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.VpnTestSupport;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.service.normal.OldVpnService;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Jobs 28 and 29: AutoStart on boot, update and the app's restart action; the IP tracking of
 * ConnectionStateMonitor (the IP service served from this machine); PackageUninstallReceiver.
 * Broadcasts go through the application context, as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final App app = App.getInstance();
    private final VpnTestSupport vpns = new VpnTestSupport();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        TestSupport.setSetting("ipify.url", server.url("/?format=json").toString());
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        vpns.tearDown();
        TestSupport.reset();
    }

    /** After a boot, the VPN switched on by the user and the old app lock come back. */
    @Test
    public void bootBringsTheVpnAndOldAppLockBack() {
        TestSupport.signedInUser(3, "inactive");
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        oldAppLockGranted();

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(OldVpnService.ACTION_ACTIVATE, VpnTestSupport.nextService(OldVpnService.class).getAction());
        assertNotNull(VpnTestSupport.nextService(AppLockService.class));
    }

    /**
     * An update with the VPN switch off starts no VPN, and with the new app lock on it stops the
     * old lock service; the restart action without VPN consent starts only the old app lock.
     */
    @Test
    public void updateAndRestartFollowTheSettings() {
        TestSupport.signedInUser(3, "inactive");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAccessibilityService.class).flattenToString());
        app.setLock(true);
        app.preferenceUtil.saveBooleanToPreference(app, "IS_APPLOCK_ENABLED", true);

        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(VpnTestSupport.nextService(OldVpnService.class));
        assertEquals("applock_stop", shadowOf((Application) app).getNextStoppedService().getAction());

        app.preferenceUtil.saveBooleanToPreference(app, "IS_APPLOCK_ENABLED", false);
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        ShadowVpnService.setPrepareResult(new Intent());
        oldAppLockGranted();
        broadcast(new Intent("com.solvivex.pornblocker.RESTART_SERVICES"));
        assertEquals(AppLockService.class.getName(),
                shadowOf((Application) app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf((Application) app).getNextStartedService());
    }

    /**
     * A new network: the public IP moves CURRENT to PREVIOUS, and with custom DNS blocking on and
     * the VPN running, the blacklist document's addresses swap the old one for the new one.
     */
    @Test
    public void networkChangeSavesThePublicIpAndUpdatesTheBlacklist() throws Exception {
        String uid = TestSupport.signedInUser(3, "inactive").getUserId();
        app.preferenceUtil.saveBooleanToPreference(app, "CUSTOM_DNS_BLOCKING_ENABLED", true);
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        NormalVpnController.getInstance().start(app);
        vpns.runNext(OldVpnService.class);
        app.preferenceUtil.saveToPreference(app, "CURRENT_IPS_V4_V6", "{\"Ipv4\":\"127.0.0.7\"}", false);
        Map<String, Object> doc = new HashMap<>();
        doc.put("blockMode", 0);
        doc.put("userId", uid);
        doc.put("latestIpAddress", Collections.singletonList("127.0.0.7"));
        app.mFirestoreCustomBlacklist.document(uid).set(doc);
        server.enqueue(new MockResponse().setBody("{\"ip\":\"127.0.0.8\"}"));

        networkAvailable();

        assertEquals("{\"Ipv4\":\"127.0.0.8\"}", app.preferenceUtil.getFromPreference(app, "CURRENT_IPS_V4_V6", null, false));
        assertEquals("{\"Ipv4\":\"127.0.0.7\"}", app.preferenceUtil.getFromPreference(app, "PREVIOUS_IPS_V4_V6", null, false));
        assertEquals(Arrays.asList("127.0.0.8"), blacklistDoc(uid, "latestIpAddress"));
    }

    /** Without custom DNS blocking the IP is saved but not sent; a lapsed user's is not looked up. */
    @Test
    public void ipTrackingNeedsCustomDnsAndAValidUser() throws Exception {
        String uid = TestSupport.signedInUser(3, "inactive").getUserId();
        server.enqueue(new MockResponse().setBody("{\"ip\":\"127.0.0.9\"}"));
        networkAvailable();
        assertEquals("{\"Ipv4\":\"127.0.0.9\"}", app.preferenceUtil.getFromPreference(app, "CURRENT_IPS_V4_V6", null, false));
        assertNull(blacklistDoc(uid, "latestIpAddress"));

        app.mFirestoreUsers.document(uid).update("trialEndDate", new Timestamp(new Date(System.currentTimeMillis() - 60000)));
        ShadowLooper.idleMainLooper();
        networkAvailable();
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Charging flushes the addresses stored with the custom blacklist down to the current one; an
     * update flushes a lapsed user's to none.
     */
    @Test
    public void flushKeepsOnlyTheCurrentAddressOfAValidUser() {
        String uid = TestSupport.signedInUser(3, "inactive").getUserId();
        app.preferenceUtil.saveBooleanToPreference(app, "CUSTOM_DNS_BLOCKING_ENABLED", true);
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        NormalVpnController.getInstance().start(app);
        vpns.runNext(OldVpnService.class);
        app.preferenceUtil.saveToPreference(app, "CURRENT_IPS_V4_V6", "{\"Ipv4\":\"127.0.0.8\"}", false);
        app.mFirestoreCustomBlacklist.document(uid)
                .set(Collections.singletonMap("latestIpAddress", Arrays.asList("127.0.0.7", "127.0.0.8")));

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(Arrays.asList("127.0.0.8"), blacklistDoc(uid, "latestIpAddress"));

        app.mFirestoreUsers.document(uid).update("trialEndDate", new Timestamp(new Date(System.currentTimeMillis() - 60000)));
        ShadowLooper.idleMainLooper();
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(Collections.emptyList(), blacklistDoc(uid, "latestIpAddress"));
    }

    /** A fully removed package leaves the saved app list; an update's PACKAGE_REMOVED does not. */
    @Test
    public void removedPackageLeavesTheAppList() {
        app.preferenceUtil.saveToPreference(app, "ALL_APP_PACKAGE_ON_DEVICE", "[\"com.gone.app\",\"com.stays.app\"]", false);

        broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone.app")));
        assertEquals("[\"com.gone.app\",\"com.stays.app\"]",
                app.preferenceUtil.getFromPreference(app, "ALL_APP_PACKAGE_ON_DEVICE", null, false));

        broadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.gone.app")));
        assertEquals(Collections.singletonList("com.stays.app"), app.allApps);
        assertEquals("[\"com.stays.app\"]", app.preferenceUtil.getFromPreference(app, "ALL_APP_PACKAGE_ON_DEVICE", null, false));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Device admin, draw-over-apps, usage access and a PIN: what the old app lock needs. */
    private void oldAppLockGranted() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReciver.class));
        ShadowSettings.setCanDrawOverlays(true);
        app.setPin(new Pin(app.mAuth.getUid(), "1234"));
    }

    /**
     * The system calls the callback App registered from its own thread; the Firestore answers
     * then arrive on the main thread.
     */
    private void networkAvailable() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectionStateMonitor monitor = null;
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback instanceof ConnectionStateMonitor) monitor = (ConnectionStateMonitor) callback;
        }
        assertNotNull("App registered no ConnectionStateMonitor", monitor);
        ConnectionStateMonitor registered = monitor;
        Thread thread = new Thread(() -> registered.onAvailable(ShadowNetwork.newInstance(1)));
        thread.start();
        thread.join(20000);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
    }

    private Object blacklistDoc(String uid, String field) {
        ShadowLooper.idleMainLooper();
        return FirebaseFirestore.getInstance().collection("customBlacklists").document(uid).get().getResult().get(field);
    }
}
