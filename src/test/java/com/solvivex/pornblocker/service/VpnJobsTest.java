/*
 * Drives the two VPN controllers as a screen would, then plays the system's part through
 * VpnTestSupport. Each test takes the start intent the controller sent, runs that service and
 * waits for its worker. It then checks what ShadowVpnServiceBuilder recorded, the service's flags,
 * and what it started or stored. The normal-VPN tests cover resolvers, left-out apps, stop, kill
 * and restart, a refused resolver and revoke. The DoH test writes a hand-built IPv4/UDP DNS query
 * into the tunnel's peer socket and reads the answer packet back. App state and service statics
 * outlive a test, so tearDown undoes them after every test.
 */
package com.solvivex.pornblocker.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.service.goDoH.sys.DoHVpnService;
import com.solvivex.pornblocker.service.goDoH.sys.VpnController;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.service.normal.OldVpnService;
import com.solvivex.pornblocker.shadows.ShadowVpnServiceBuilder;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

/**
 * Jobs 6 and 7 at the service level: the normal VPN (resolvers of the block mode, apps left out,
 * stop, restart when killed, revoke) and the DoH VPN, whose tunnel answers a DNS query through a
 * DoH server on this machine. Each starts from the controller a screen would call.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {
    private final App app = App.getInstance();
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own VpnTestSupport and its
     * own list of services and screens to close.
     */
    private final VpnTestSupport vpns = new VpnTestSupport();

    @Before
    public void setUp() {
        // VpnService.prepare returns null once the user has consented, and the shadow is put in
        // that state before every test.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        // Services and screens are destroyed and the static running flags cleared first, as
        // VpnTestSupport asks, and only then is the shared App state reset.
        vpns.tearDown();
        TestSupport.reset();
    }

    @Test
    public void normalVpnUsesTheModeResolversAndLeavesOutApps() {
        // Ultra extreme mode picks the resolver pair checked below. The white list names one app
        // that is not installed and one that is.
        app.preferenceUtil.saveBooleanToPreference(app, "ULTRA_EXTREME_MODE_ENABLED", true);
        app.preferenceUtil.saveToPreference(app, "WHITE_LISTED_APPS", "[\"not.installed.app\",\"com.example.chat\"]", true);
        // Only chat and the store package are installed. The expected list below shows that the
        // uninstalled name is dropped.
        install("com.example.chat");
        install("com.android.vending");

        // start only sends an intent. runNext hands it to a new OldVpnService and waits for its
        // worker thread before the checks.
        NormalVpnController.getInstance().start(app);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);

        assertTrue(OldVpnService.isActivated());
        assertTrue(NormalVpnController.getInstance().getState(app).on);
        assertEquals(Arrays.asList(app.getString(R.string.dns_ultra_primary), app.getString(R.string.dns_ultra_secondary)),
                ShadowVpnServiceBuilder.getDnsServers());
        // Expected order: the installed white-listed apps in saved order, then the store package
        // (not in the preference), then the app's own package.
        assertEquals(Arrays.asList("com.example.chat", "com.android.vending", app.getPackageName()),
                ShadowVpnServiceBuilder.getDisallowedApplications());
        assertNotNull(shadowOf(vpn.get()).getLastForegroundNotification());
    }

    /**
     * A stop on request stays stopped; a destroy nobody asked for starts the VPN again, and so
     * does the system's restart of the sticky service after its process was killed.
     */
    @Test
    public void stopEndsTheVpnAndAKilledVpnComesBack() {
        NormalVpnController.getInstance().start(app);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        assertTrue(OldVpnService.isActivated());

        // stop sends a second intent to the same service, so deliverNext gives it to the existing
        // instance instead of creating one.
        NormalVpnController.getInstance().stop(app);
        VpnTestSupport.deliverNext(vpn);
        assertFalse(OldVpnService.isActivated());
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
        vpns.destroy(vpn);
        // After a requested stop, the destroy queues no new intent for the service.
        assertNull(VpnTestSupport.nextService(OldVpnService.class));

        NormalVpnController.getInstance().start(app);
        // This run is destroyed with no stop request, as if the system killed it.
        ServiceController<OldVpnService> killed = vpns.runNext(OldVpnService.class);
        vpns.destroy(killed);
        assertFalse(OldVpnService.isActivated());
        // The unasked destroy queued an ACTION_ACTIVATE intent, the same action a fresh start
        // sends.
        assertEquals(OldVpnService.ACTION_ACTIVATE, VpnTestSupport.nextService(OldVpnService.class).getAction());

        // runRestarted calls onStartCommand with a null intent and the retry flag, and the service
        // must treat that as activate.
        vpns.runRestarted(OldVpnService.class);
        assertTrue(OldVpnService.isActivated());
    }

    /** A resolver given by name, which the builder refuses: the VPN stops, off, with no restart. */
    @Test
    public void refusedResolverStopsTheVpnWithoutRestart() {
        // Custom records are keyed by mode; this one gives the normal mode a host name where the
        // builder takes an address.
        app.preferenceUtil.saveToPreference(app, AppConstants.CUSTOM_DNS_RECORDS,
                "{\"normal\":{\"primaryDns\":\"dns.example\"}}", true);
        NormalVpnController.getInstance().start(app);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        // The refusal turns the state off and the service stops itself. Unlike the killed case,
        // its destroy queues no restart.
        assertFalse(NormalVpnController.getInstance().getState(app).on);
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
        vpns.destroy(vpn);
        assertNull(VpnTestSupport.nextService(OldVpnService.class));
    }

    /**
     * Revoked by another VPN: recorded for the buddy, and with "prevent VPN override" and PIN
     * protect on, MainActivity comes back with the revoke dialog; without PIN protect it does not.
     */
    @Test
    public void revokeWithPreventOverrideReopensMainWithTheRevokeDialog() {
        TestSupport.signedInUser(3, AppConstants.INACTIVE);
        app.preferenceUtil.saveBooleanToPreference(app, "PREVENT_OVERRIDE_VPN_ENABLED", true);
        NormalVpnController.getInstance().start(app);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);

        vpn.get().onRevoke();
        // First revoke, with PIN protect still off: nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        VpnTestSupport.pinProtectOn();
        vpn.get().onRevoke();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        // REASON 1 is the value that leads MainActivity, opened with this intent, to show the
        // revoke dialog checked at the end.
        assertEquals(1, reopen.getIntExtra("REASON", 0));
        ShadowLooper.idleMainLooper();
        // The looper is idled before reading. Two records mean both revokes were recorded,
        // including the first one that reopened nothing.
        assertEquals(2, app.mFirestoreOffVPN.get().getResult().size());

        // MainActivity is built from the very intent the service started, so the REASON extra
        // reaches it.
        vpns.open(MainActivity.class, reopen);
        assertNotNull(VpnTestSupport.showingDialog("Another VPN app took over"));
    }

    /**
     * Issue 8: a DNS query written into the DoH tunnel goes as an RFC 8484 POST to the user's DoH
     * URL, and the server's answer comes back as a packet to the asking port.
     */
    @Test
    public void dohTunnelAnswersThroughTheDohServer() throws Exception {
        // The user id becomes the last path segment of the DoH request.
        String uid = TestSupport.signedInUser(3, AppConstants.INACTIVE).getUserId();
        MockWebServer server = new MockWebServer();
        // The query carries id 0x1234 while the server answers with id 0. The checks show the
        // tunnel sends id 0 upstream and puts 0x1234 back in the reply.
        byte[] query = dnsMessage(0x1234, false);
        byte[] answer = dnsMessage(0, true);
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/dns-message")
                .setBody(new Buffer().write(answer)));
        server.start();
        try {
            app.doHBaseAddress = server.url("/dns-query/").toString();
            VpnController.getInstance().start(app);
            vpns.runNext(DoHVpnService.class);
            assertTrue(VpnController.getInstance().getState(app).on);
            String dns = app.getString(R.string.doh_tunnel_dns);
            // A single /32 route to the tunnel resolver means only traffic to that one address
            // enters the tunnel.
            assertEquals(Arrays.asList(dns + "/32"), ShadowVpnServiceBuilder.getRoutes());
            assertEquals(Arrays.asList(dns), ShadowVpnServiceBuilder.getDnsServers());

            SocketChannel peer = ShadowVpnServiceBuilder.getPeer();
            byte[] tunnelAddress = java.net.InetAddress.getByName(app.getString(R.string.doh_tunnel_address)).getAddress();
            byte[] dnsAddress = java.net.InetAddress.getByName(dns).getAddress();
            // Written from the network side, as if an app at the tunnel address, port 40000, sent
            // it to port 53 of the tunnel resolver.
            peer.write(ByteBuffer.wrap(udpPacket(tunnelAddress, 40000, dnsAddress, 53, query)));

            // The wait is bounded because the request comes from the service's worker thread.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/dns-query/" + uid, request.getPath());
            assertEquals("application/dns-message", request.getHeader("Content-Type"));
            // The body is the wire-format query with its id set to 0.
            assertArrayEquals(dnsMessage(0, false), request.getBody().readByteArray());

            byte[] packet = readPacket(peer);
            // The reply swaps the addresses: bytes 12–15 (IPv4 source) hold the resolver and bytes
            // 16–19 hold the tunnel address. Bytes 22–23 are the UDP destination port, 40000.
            // After the 20-byte IP header and 8-byte UDP header comes the answer, with id 0x1234
            // restored.
            assertArrayEquals(dnsAddress, Arrays.copyOfRange(packet, 12, 16));
            assertArrayEquals(tunnelAddress, Arrays.copyOfRange(packet, 16, 20));
            assertEquals(40000, ((packet[22] & 0xFF) << 8) | (packet[23] & 0xFF));
            assertArrayEquals(dnsMessage(0x1234, true), Arrays.copyOfRange(packet, 28, packet.length));
        } finally {
            server.shutdown();
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare PackageInfo with Robolectric's package manager, so a lookup by this
        // name finds it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A query for example.com A, or its answer with one address record. */
    private static byte[] dnsMessage(int id, boolean answer) {
        // Question in wire format: labels of 7 and 3 bytes, the root 0, then type 1 (A) and class
        // 1 (IN); 17 bytes in all.
        byte[] question = {7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1};
        // 0xC0 12 points back to the name at offset 12, followed by type A, class IN, TTL 60 and
        // the 4-byte address 127.0.0.1.
        byte[] record = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1};
        ByteBuffer b = ByteBuffer.allocate(12 + question.length + (answer ? record.length : 0));
        // Header fields in order: id, flags, one question, one answer only when answering, and no
        // authority or additional records. A query is 12 + 17 = 29 bytes and an answer 45.
        b.putShort((short) id).putShort((short) (answer ? 0x8180 : 0x0100)).putShort((short) 1)
                .putShort((short) (answer ? 1 : 0)).putShort((short) 0).putShort((short) 0).put(question);
        if (answer) {
            b.put(record);
        }
        return b.array();
    }

    private static byte[] udpPacket(byte[] from, int fromPort, byte[] to, int toPort, byte[] payload) {
        // 28 bytes cover a 20-byte IPv4 header with no options plus an 8-byte UDP header.
        ByteBuffer b = ByteBuffer.allocate(28 + payload.length);
        // 0x45 is IPv4 with a five-word header, 64 is the TTL and 17 is UDP; both checksums stay
        // 0. For the 29-byte query, the IP total is 57 and the UDP length 37.
        b.put((byte) 0x45).put((byte) 0).putShort((short) (28 + payload.length)).putInt(0)
                .put((byte) 64).put((byte) 17).putShort((short) 0).put(from).put(to)
                .putShort((short) fromPort).putShort((short) toPort).putShort((short) (8 + payload.length))
                .putShort((short) 0).put(payload);
        return b.array();
    }

    /** One IPv4 packet from the network side, by its total length; bounded wait. */
    private static byte[] readPacket(SocketChannel peer) throws Exception {
        // Reading runs on its own thread so that get can cap at 10 s a read that could otherwise
        // block forever.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            return reader.submit(() -> {
                ByteBuffer head = ByteBuffer.allocate(4);
                // Four bytes are enough, since the IPv4 total length sits at bytes 2–3. A read of
                // -1 at end of stream also ends the loop.
                while (head.hasRemaining() && peer.read(head) >= 0) {
                    // Until the total length is in.
                }
                // The length is read unsigned; the expected reply is 28 + 45 = 73 bytes.
                ByteBuffer packet = ByteBuffer.allocate(head.getShort(2) & 0xFFFF);
                // The four bytes already read go first, so the remaining reads fill from offset 4.
                packet.put(head.array());
                while (packet.hasRemaining() && peer.read(packet) >= 0) {
                    // Until the whole packet is in.
                }
                return packet.array();
            }).get(10, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts the reader if the wait timed out.
            reader.shutdownNow();
        }
    }
}
