// Stand-in for io.realm.RealmResults (io.realm's native library does not load on the JVM): the
// objects a query of the Realm stand-in found, as a List.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        realm.checkIfValid();
        return objects.get(index);
    }

    @Override
    public int size() {
        realm.checkIfValid();
        return objects.size();
    }

    /**
     * Deletes these objects from the Realm (inside a transaction); the results are then empty.
     * Returns whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !objects.isEmpty();
        for (E object : objects) {
            realm.delete(object);
        }
        objects.clear();
        return any;
    }
}
