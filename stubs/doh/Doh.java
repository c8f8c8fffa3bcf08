// Stand-in for the Go DoH library's package class doh.Doh (gomobile binding; the library is not
// served here): touch() that the generated proxies call on load, and the package functions that
// make a DNS-over-HTTPS transport (RFC 8484 POST through OkHttp) and connect the VPN tunnel.
package doh;

import android.os.ParcelFileDescriptor;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class Doh {
    private static final MediaType DNS_MESSAGE = MediaType.parse("application/dns-message");

    private Doh() {
    }

    /** The Go side loads its library here; in Java there is nothing left to load. */
    public static void touch() {
    }

    /**
     * A transport that POSTs each query to url, as RFC 8484 describes.
     *
     * @throws IllegalArgumentException when url is not an http or https URL
     */
    public static Transport newTransport(String url) {
        return new HttpsTransport(url);
    }

    /**
     * Starts answering the DNS queries that reach dnsAddress through the VPN interface tun.
     * The caller keeps owning tun and closes it after {@link Tunnel#disconnect()}.
     */
    public static Tunnel connectTunnel(ParcelFileDescriptor tun, String dnsAddress, Transport transport)
            throws IOException {
        return new Tunnel(tun, dnsAddress, transport);
    }

    /** RFC 8484 over OkHttp: the body is the DNS message, both ways. */
    private static final class HttpsTransport implements Transport {
        private final String url;
        private final OkHttpClient client = new OkHttpClient();

        HttpsTransport(String url) {
            if (url == null || com.squareup.okhttp.HttpUrl.parse(url) == null) {
                throw new IllegalArgumentException("Not an http(s) URL: " + url);
            }
            this.url = url;
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            client.setReadTimeout(10, TimeUnit.SECONDS);
            client.setWriteTimeout(10, TimeUnit.SECONDS);
        }

        @Override
        public byte[] query(byte[] q) throws Exception {
            Request request = new Request.Builder()
                    .url(url)
                    .header("Accept", "application/dns-message")
                    .post(RequestBody.create(DNS_MESSAGE, q))
                    .build();
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("DoH server answered HTTP " + response.code());
                }
                MediaType type = response.body().contentType();
                if (type == null || !"dns-message".equals(type.subtype())) {
                    throw new IOException("DoH server answered with " + type);
                }
                return response.body().bytes();
            } finally {
                response.body().close();
            }
        }
    }
}
