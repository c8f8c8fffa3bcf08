// Stand-in for the Go DoH library's DNS tunnel (gomobile binding; the library is not served here):
// it reads IPv4/UDP DNS queries from the VPN interface, sends each one through a doh.Transport and
// writes the answer back into the interface as an IPv4/UDP packet. Doh.connectTunnel starts one.
package doh;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only UDP to the in-tunnel DNS address on port 53 is answered; anything else read from the
 * interface is dropped. Queries run side by side, so a slow server does not hold up the others.
 */
public final class Tunnel {
    private static final int IPV4_HEADER = 20;
    private static final int UDP_HEADER = 8;
    private static final int DNS_HEADER = 12;
    private static final int DNS_PORT = 53;
    private static final int PROTOCOL_UDP = 17;

    private final byte[] dnsAddress;
    private final Transport transport;
    private final FileInputStream in;
    private final FileOutputStream out;
    private final ExecutorService queries = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "DoHTunnelQuery");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextIpId = new AtomicInteger();
    private volatile boolean connected = true;

    Tunnel(ParcelFileDescriptor tun, String dnsAddress, Transport transport) throws IOException {
        InetAddress dns = InetAddress.getByName(dnsAddress);
        if (dns.getAddress().length != 4) {
            throw new IOException("The in-tunnel DNS address must be IPv4: " + dnsAddress);
        }
        this.dnsAddress = dns.getAddress();
        this.transport = transport;
        this.in = new FileInputStream(tun.getFileDescriptor());
        this.out = new FileOutputStream(tun.getFileDescriptor());
        Thread reader = new Thread(this::readLoop, "DoHTunnelReader");
        reader.setDaemon(true);
        reader.start();
    }

    /** Stops answering. The interface itself stays open for its owner to close. */
    public void disconnect() {
        connected = false;
        queries.shutdownNow();
    }

    /**
     * A VPN interface gives one packet per read. A stream (the host's stand-in for it) may split or
     * join packets, so bytes are kept until the IPv4 total length is in.
     */
    private void readLoop() {
        byte[] buf = new byte[65535];
        int have = 0;
        try {
            while (connected) {
                int n = in.read(buf, have, buf.length - have);
                if (n < 0 || !connected) {
                    break;
                }
                have += n;
                int used = 0;
                while (have - used >= IPV4_HEADER) {
                    int total = u16(buf, used + 2);
                    if ((buf[used] & 0xF0) != 0x40 || total < IPV4_HEADER) {
                        // Not IPv4 (an IPv6 packet, say): the whole read is dropped.
                        used = have;
                        break;
                    }
                    if (total > have - used) {
                        break;
                    }
                    handlePacket(Arrays.copyOfRange(buf, used, used + total));
                    used += total;
                }
                System.arraycopy(buf, used, buf, 0, have - used);
                have -= used;
            }
        } catch (IOException e) {
            // The interface was closed: nothing more will come.
        }
        connected = false;
    }

    private void handlePacket(byte[] packet) {
        int ihl = (packet[0] & 0x0F) * 4;
        boolean fragment = (u16(packet, 6) & 0x3FFF) != 0;
        if (ihl < IPV4_HEADER || packet.length < ihl + UDP_HEADER || fragment
                || (packet[9] & 0xFF) != PROTOCOL_UDP
                || !Arrays.equals(Arrays.copyOfRange(packet, 16, 20), dnsAddress)
                || u16(packet, ihl + 2) != DNS_PORT) {
            return;
        }
        int udpLength = u16(packet, ihl + 4);
        if (udpLength < UDP_HEADER + DNS_HEADER || ihl + udpLength > packet.length) {
            return;
        }
        byte[] clientAddress = Arrays.copyOfRange(packet, 12, 16);
        int clientPort = u16(packet, ihl);
        byte[] query = Arrays.copyOfRange(packet, ihl + UDP_HEADER, ihl + udpLength);
        try {
            queries.execute(() -> answer(query, clientAddress, clientPort));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // Disconnected meanwhile.
        }
    }

    /**
     * RFC 8484 asks for DNS ID 0 on the wire so answers can be cached; the client's ID is put back
     * in the answer. A failed query is answered SERVFAIL at once rather than left to time out.
     */
    private void answer(byte[] query, byte[] clientAddress, int clientPort) {
        int id = u16(query, 0);
        query[0] = 0;
        query[1] = 0;
        byte[] reply;
        try {
            reply = transport.query(query);
        } catch (Exception e) {
            reply = null;
        }
        if (reply == null || reply.length < DNS_HEADER) {
            reply = serverFailure(query);
        }
        reply[0] = (byte) (id >> 8);
        reply[1] = (byte) id;
        int total = IPV4_HEADER + UDP_HEADER + reply.length;
        if (!connected || total > 65535) {
            return;
        }
        byte[] packet = new byte[total];
        packet[0] = 0x45;
        put16(packet, 2, total);
        put16(packet, 4, nextIpId.incrementAndGet());
        packet[8] = 64;
        packet[9] = PROTOCOL_UDP;
        System.arraycopy(dnsAddress, 0, packet, 12, 4);
        System.arraycopy(clientAddress, 0, packet, 16, 4);
        put16(packet, 10, checksum(packet, IPV4_HEADER));
        put16(packet, 20, DNS_PORT);
        put16(packet, 22, clientPort);
        put16(packet, 24, UDP_HEADER + reply.length);
        // UDP checksum 0: none, which IPv4 allows.
        System.arraycopy(reply, 0, packet, IPV4_HEADER + UDP_HEADER, reply.length);
        try {
            synchronized (out) {
                out.write(packet);
            }
        } catch (IOException e) {
            connected = false;
        }
    }

    /** The query itself turned into a response with RCODE 2 (server failure). */
    private static byte[] serverFailure(byte[] query) {
        byte[] reply = query.clone();
        reply[2] = (byte) (reply[2] | 0x80);
        reply[3] = (byte) ((reply[3] & 0xF0) | 0x80 | 2);
        return reply;
    }

    /** The IPv4 header checksum: one's complement of the one's complement sum of its words. */
    private static int checksum(byte[] b, int length) {
        int sum = 0;
        for (int i = 0; i < length; i += 2) {
            sum += u16(b, i);
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return ~sum & 0xFFFF;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static void put16(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 8);
        b[at + 1] = (byte) value;
    }
}
