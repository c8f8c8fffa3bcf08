/*
 * Java proxy for a Go-side record of a query and its response: latency, query and response bytes,
 * server, status and HTTP status, each read and written by native getters and setters. Both
 * constructors register the refnum with go.Seq. equals, hashCode and toString fetch every field
 * through those getters, so each call crosses into native code.
 */
package doh;

public final class Summary implements go.Seq.Proxy, Token {
    static { Doh.touch(); }

    private final int refnum;
    /**
     * Increments the Go-side reference for this refnum before returning it, so handing the proxy
     * back to Go keeps the object counted.
     */
    @Override public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
            }

    /**
     * The package-private constructor wraps an existing Go object by its refnum, while the public
     * one creates a new object through __New.
     */
    Summary(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public Summary() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native double getLatency();

    public final native void setLatency(double v);

    public final native byte[] getQuery();

    public final native void setQuery(byte[] v);

    public final native byte[] getResponse();

    public final native void setResponse(byte[] v);

    public final native String getServer();

    public final native void setServer(String v);

    public final native long getStatus();

    public final native void setStatus(long v);

    public final native long getHTTPStatus();

    public final native void setHTTPStatus(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Summary)) {
            return false;
        }
        Summary that = (Summary)o;
        // Fields are checked in the same order that hashCode uses; byte arrays compare by content,
        // and null equals only null.
        if (this.getLatency()!=that.getLatency()) {
            return false;
        }
        byte[] thisQuery = this.getQuery();
        byte[] thatQuery = that.getQuery();
        if (thisQuery==null) {
            if (thatQuery!=null) {
                return false;
            }
        } else if (!java.util.Arrays.equals(thisQuery, thatQuery)) {
            return false;
        }
        byte[] thisResponse = this.getResponse();
        byte[] thatResponse = that.getResponse();
        if (thisResponse==null) {
            if (thatResponse!=null) {
                return false;
            }
        } else if (!java.util.Arrays.equals(thisResponse, thatResponse)) {
            return false;
        }
        // getServer is called again for each test, so the server string can be fetched from native
        // code up to three times here.
        if (this.getServer()==null) {
            if (that.getServer()!=null) {
                return false;
            }
        } else if (!this.getServer().equals(that.getServer())) {
            return false;
        }
        if (this.getStatus()!=that.getStatus()) {
            return false;
        }
        if (this.getHTTPStatus()!=that.getHTTPStatus()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Fields are boxed into one array so Arrays.deepHashCode combines them in a fixed order,
        // the byte arrays by their contents.
        return java.util.Arrays.deepHashCode(new Object[] {getLatency(), getQuery(), getResponse(), getServer(), getStatus(), getHTTPStatus()});
    }

    /**
     * Produces text such as Summary{Latency:...,Server:...,HTTPStatus:...,}, with every field
     * followed by a comma, including the last.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Summary").append("{");
        b.append("Latency:").append(getLatency()).append(",");
        b.append("Query:").append(getQuery()).append(",");
        b.append("Response:").append(getResponse()).append(",");
        b.append("Server:").append(getServer()).append(",");
        b.append("Status:").append(getStatus()).append(",");
        b.append("HTTPStatus:").append(getHTTPStatus()).append(",");
        return b.append("}").toString();
    }
}
