// Stand-in for the device's VPN interface on the Robolectric host: a shadow of
// android.net.VpnService.Builder (under Robolectric the real addAddress throws NoSuchMethodError and
// there is no kernel VPN). It checks and records what the code configures, and establish() hands
// back a descriptor that the app reads and writes like a VPN interface, whose other end (the
// device's network side) is given to tests.
// Registered in src/test/resources/robolectric.properties.
package com.solvivex.pornblocker.shadows;

import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each Builder keeps its own settings; establish() makes them the device's current VPN, which
 * the static getters report. Like the device, a package that is not installed is refused with
 * NameNotFoundException, and establish() returns null while VPN consent is missing
 * (ShadowVpnService.setPrepareResult). The interface is one end of a connected local socket pair:
 * packets written to {@link #getPeer()} are read by the app, and what the app writes comes out
 * there. A stream does not keep packet boundaries, so readers go by the IPv4 total length.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @RealObject
    private VpnService.Builder realBuilder;

    private final List<String> addresses = new ArrayList<>();
    private final List<String> routes = new ArrayList<>();
    private final List<String> dnsServers = new ArrayList<>();
    private final List<String> disallowedApplications = new ArrayList<>();
    private final List<String> allowedApplications = new ArrayList<>();
    private String session;
    private int mtu;
    private boolean blocking;
    private PendingIntent configureIntent;

    /** The configuration of the last establish() and the device side of its interface. */
    private static volatile ShadowVpnServiceBuilder established;
    private static SocketChannel peer;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return addAddress(numericAddress(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addAddress(InetAddress address, int prefixLength) {
        checkPrefix(address, prefixLength);
        if (address.isAnyLocalAddress()) {
            throw new IllegalArgumentException("Bad address");
        }
        addresses.add(address.getHostAddress() + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return addRoute(numericAddress(address), prefixLength);
    }

    /** As on the device, the address may have no bits set past the prefix. */
    @Implementation
    protected VpnService.Builder addRoute(InetAddress address, int prefixLength) {
        checkPrefix(address, prefixLength);
        byte[] bytes = address.getAddress();
        for (int bit = prefixLength; bit < bytes.length * 8; bit++) {
            if ((bytes[bit / 8] & (0x80 >> (bit % 8))) != 0) {
                throw new IllegalArgumentException("Bad address");
            }
        }
        routes.add(address.getHostAddress() + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return addDnsServer(numericAddress(address));
    }

    /**
     * The device also refuses loopback resolvers; here they are accepted, since runs point the
     * resolver settings at this machine.
     */
    @Implementation
    protected VpnService.Builder addDnsServer(InetAddress address) {
        if (address.isAnyLocalAddress()) {
            throw new IllegalArgumentException("Bad address");
        }
        dnsServers.add(address.getHostAddress());
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        if (!allowedApplications.isEmpty()) {
            throw new UnsupportedOperationException("addAllowedApplication already called");
        }
        verifyInstalled(packageName);
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        if (!disallowedApplications.isEmpty()) {
            throw new UnsupportedOperationException("addDisallowedApplication already called");
        }
        verifyInstalled(packageName);
        allowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        if (mtu <= 0) {
            throw new IllegalArgumentException("Bad mtu");
        }
        this.mtu = mtu;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setBlocking(boolean blocking) {
        this.blocking = blocking;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setConfigureIntent(PendingIntent intent) {
        this.configureIntent = intent;
        return realBuilder;
    }

    /**
     * Replaces the current interface, as a new establish() does on the device: the old one's
     * device side is closed, so a tunnel still reading it sees its end.
     */
    @Implementation
    protected ParcelFileDescriptor establish() {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        synchronized (ShadowVpnServiceBuilder.class) {
            closePeer();
            try {
                Path dir = Files.createTempDirectory("vpn");
                Path socket = dir.resolve("tun");
                SocketChannel app;
                SocketChannel device;
                try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
                    server.bind(UnixDomainSocketAddress.of(socket));
                    app = SocketChannel.open(UnixDomainSocketAddress.of(socket));
                    device = server.accept();
                } finally {
                    Files.deleteIfExists(socket);
                    Files.deleteIfExists(dir);
                }
                ParcelFileDescriptor descriptor = new Interface(app);
                peer = device;
                established = this;
                return descriptor;
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make the VPN interface", e);
            }
        }
    }

    /** The device side of the current interface (blocking), or null before establish(). */
    public static synchronized SocketChannel getPeer() {
        return peer;
    }

    /** Addresses of the current interface as "address/prefix". */
    public static List<String> getAddresses() {
        return established == null ? Collections.emptyList() : Collections.unmodifiableList(established.addresses);
    }

    /** Routes into the current interface as "address/prefix". */
    public static List<String> getRoutes() {
        return established == null ? Collections.emptyList() : Collections.unmodifiableList(established.routes);
    }

    public static List<String> getDnsServers() {
        return established == null ? Collections.emptyList() : Collections.unmodifiableList(established.dnsServers);
    }

    public static List<String> getDisallowedApplications() {
        return established == null ? Collections.emptyList() : Collections.unmodifiableList(established.disallowedApplications);
    }

    public static List<String> getAllowedApplications() {
        return established == null ? Collections.emptyList() : Collections.unmodifiableList(established.allowedApplications);
    }

    public static String getSession() {
        return established == null ? null : established.session;
    }

    /** 0 when the code set none. */
    public static int getMtu() {
        return established == null ? 0 : established.mtu;
    }

    public static boolean isBlocking() {
        return established != null && established.blocking;
    }

    public static PendingIntent getConfigureIntent() {
        return established == null ? null : established.configureIntent;
    }

    /** Forgets the current VPN between tests; its interface's device side is closed. */
    @Resetter
    public static synchronized void reset() {
        closePeer();
        established = null;
    }

    /**
     * Closing the device side gives the app's end its end of stream. The app's end itself is left
     * to the app's descriptor, which owns it.
     */
    private static void closePeer() {
        if (peer != null) {
            try {
                peer.close();
            } catch (IOException ignored) {
                // Already closed.
            }
            peer = null;
        }
    }

    private static void verifyInstalled(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    private static void checkPrefix(InetAddress address, int prefixLength) {
        if (prefixLength < 0 || prefixLength > address.getAddress().length * 8) {
            throw new IllegalArgumentException("Bad prefixLength");
        }
    }

    /** Only numeric addresses, as InetAddress.parseNumericAddress on the device: never a lookup. */
    private static InetAddress numericAddress(String address) {
        if (address == null || !(address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.matches("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*"))) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address, e);
        }
    }

    /**
     * The app's end of the interface. Robolectric's own close of a descriptor-backed
     * ParcelFileDescriptor needs java.io opened to it, so this one closes its socket itself; like
     * closing a VPN interface on the device, that ends a read blocked on it.
     */
    private static final class Interface extends ParcelFileDescriptor {
        private final SocketChannel channel;
        private final FileDescriptor fd;

        Interface(SocketChannel channel) throws ReflectiveOperationException {
            super((ParcelFileDescriptor) null);
            this.channel = channel;
            this.fd = fileDescriptorOf(channel);
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            return fd;
        }

        @Override
        public void close() throws IOException {
            if (channel.isOpen()) {
                channel.shutdownInput();
                channel.close();
            }
        }

        @Override
        public String toString() {
            return "{VPN interface " + channel + "}";
        }
    }

    /**
     * The JDK gives no public way to a socket's descriptor, so it is read from the channel's
     * FileDescriptor field through sun.misc.Unsafe (module access rules would refuse reflection).
     */
    private static FileDescriptor fileDescriptorOf(SocketChannel channel) throws ReflectiveOperationException {
        Field fdField = null;
        for (Class<?> c = channel.getClass(); c != null && fdField == null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == FileDescriptor.class) {
                    fdField = f;
                    break;
                }
            }
        }
        if (fdField == null) {
            throw new NoSuchFieldException("FileDescriptor of " + channel.getClass());
        }
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, fdField);
        return (FileDescriptor) unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe, channel, offset);
    }
}
