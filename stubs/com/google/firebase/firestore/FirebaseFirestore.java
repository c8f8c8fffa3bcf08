// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is not served
// here): a small working document database kept in memory for the whole process, in place of the
// Cloud Firestore server and the library's local cache.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

/**
 * Documents are held by path ("users/abc", "incidents/uid/incidents/xyz") as maps of the values
 * Firestore stores (String, Boolean, Long, Double, Timestamp, List, Map). Writes apply at once and
 * their Tasks come back completed; snapshot listeners hear of every change that alters what they
 * watch, and like all Task listeners they are called on the main looper.
 */
public class FirebaseFirestore {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseFirestore instance;

    final Object lock = new Object();
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Empties the database and silences every listener; for tests that need a clean process-wide
     * state. References already handed out stay usable.
     */
    public static void resetStandIn() {
        FirebaseFirestore firestore = getInstance();
        synchronized (firestore.lock) {
            firestore.documents.clear();
            for (Watch watch : firestore.watches) {
                watch.active = false;
            }
            firestore.watches.clear();
        }
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    String newId() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Replaces the document at path with what change returns (null deletes it). change gets a copy
     * of the stored fields, or null when the document does not exist; with mustExist a missing
     * document fails the Task with NOT_FOUND, as update() does on the server.
     */
    Task<Void> write(String path, boolean mustExist, UnaryOperator<Map<String, Object>> change) {
        synchronized (lock) {
            Map<String, Object> old = documents.get(path);
            if (old == null && mustExist) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND));
            }
            Map<String, Object> next = change.apply(old == null ? null : DataMapper.copyMap(old));
            if (next == null) {
                documents.remove(path);
            } else {
                documents.put(path, next);
            }
            for (Watch watch : new ArrayList<>(watches)) {
                watch.refresh(false);
            }
        }
        return Tasks.forResult(null);
    }

    DocumentSnapshot snapshot(String path) {
        synchronized (lock) {
            Map<String, Object> data = documents.get(path);
            return new DocumentSnapshot(this, path, data == null ? null : DataMapper.copyMap(data));
        }
    }

    /**
     * The documents directly in a collection (not in its subcollections), in document id order.
     */
    List<QueryDocumentSnapshot> documentsOf(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        synchronized (lock) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
                if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                    result.add(new QueryDocumentSnapshot(this, entry.getKey(), DataMapper.copyMap(entry.getValue())));
                }
            }
        }
        return result;
    }

    ListenerRegistration watch(Watch watch) {
        synchronized (lock) {
            watches.add(watch);
            watch.refresh(true);
        }
        return watch;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * One snapshot listener. refresh runs under the lock after each write and posts an event when
     * what it watches has changed (always when initial).
     */
    abstract class Watch implements ListenerRegistration {
        volatile boolean active = true;

        abstract void refresh(boolean initial);

        <T> void deliver(EventListener<T> listener, T value) {
            post(() -> {
                if (active) {
                    listener.onEvent(value, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (lock) {
                watches.remove(this);
            }
        }
    }
}
