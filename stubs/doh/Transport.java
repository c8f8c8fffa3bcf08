// Stand-in for the Go DoH library's doh.Transport (gomobile binding; the library is not served
// here): one DNS-over-HTTPS server that answers raw DNS messages. Doh.newTransport makes one.
package doh;

/**
 * What doh.Atomic stores and the tunnel sends each query through.
 */
public interface Transport {
    /**
     * Sends one DNS message in wire format and returns the server's answer in wire format.
     *
     * @throws Exception when the server cannot be reached or does not answer with a DNS message
     */
    byte[] query(byte[] q) throws Exception;
}
