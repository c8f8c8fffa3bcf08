/*
 * Java proxy for a Go-side value that stores and loads a Transport through native calls. Both
 * constructors register the instance's refnum with go.Seq.
 */
package doh;

/**
 * Go-backed holder for a Transport.
 */
public final class Atomic implements go.Seq.Proxy, Token {
    static { Doh.touch(); }

    private final int refnum;
    @Override public final int incRefnum() {
            go.Seq.incGoRef(refnum, this);
            return refnum;
            }

    Atomic(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public Atomic() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public native void store(Transport x);

    public native Transport load();

    /**
     * No state is compared, so any two Atomic instances are equal; hashCode agrees by hashing an
     * empty array, which gives a constant.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Atomic)) {
            return false;
        }
        Atomic that = (Atomic)o;

        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Atomic").append("{");
        return b.append("}").toString();
    }
}
