// Stand-in for go.Seq, the Java half of gomobile's Go bridge (the Go DoH library behind
// doh/*.java is not served here). It keeps, in memory, how many references Java holds on each Go
// object handed out by refnum.
package go;

import java.util.HashMap;
import java.util.Map;

/**
 * The generated proxies (doh.Atomic, doh.Summary) call trackGoRef once per wrapper and incGoRef
 * before a refnum crosses back into Go.
 */
public final class Seq {
    /** A Java object that stands for a Go object under a refnum. */
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Integer> refCounts = new HashMap<>();
    private static final Map<Integer, Proxy> proxies = new HashMap<>();

    private Seq() {
    }

    /** Counts one more reference held for the Go object under refnum. */
    public static synchronized void incGoRef(int refnum, Proxy obj) {
        proxies.put(refnum, obj);
        refCounts.merge(refnum, 1, Integer::sum);
    }

    /** Ties the Go object under refnum to its Java wrapper: the wrapper holds the first reference. */
    public static synchronized void trackGoRef(int refnum, Proxy obj) {
        if (proxies.put(refnum, obj) == null) {
            refCounts.merge(refnum, 1, Integer::sum);
        }
    }
}
