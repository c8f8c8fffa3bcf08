// Stand-in for io.realm.RealmObject (io.realm's native library does not load on the JVM): the base of
// the model classes that the in-memory Realm stand-in stores.
package io.realm;

public abstract class RealmObject {
    /**
     * True for the stored copy that queries return; false for objects made with new or returned by
     * Realm.copyFromRealm.
     */
    transient boolean managed;

    /**
     * Cleared when the stored object is deleted.
     */
    transient boolean valid = true;

    public boolean isManaged() {
        return managed;
    }

    public boolean isValid() {
        return !managed || valid;
    }
}
