// Stand-in for io.realm.Sort (io.realm's native library does not load on the JVM).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
