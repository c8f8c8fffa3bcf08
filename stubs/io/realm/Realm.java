// Stand-in for io.realm.Realm (io.realm's native library does not load on the JVM): an object store
// kept in memory for the whole process, one per configuration path, with Realm's rules on
// transactions, threads and open instances.
package io.realm;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Objects are stored per class, keyed by their @PrimaryKey field (by identity when there is none).
 * Writes need a transaction, and one transaction at a time holds a store; an instance may be used
 * only on the thread that opened it, and not after close().
 */
public class Realm implements Closeable {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final Map<String, Integer> globalCounts = new HashMap<>();
    private static final ThreadLocal<Map<String, Integer>> localCounts = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    private final Store store;
    private final Thread thread;
    private boolean closed;
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> rollback;

    public interface Transaction {
        void execute(@NonNull Realm realm);
    }

    /**
     * The objects of one Realm file.
     */
    static final class Store {
        final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
    }

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
        this.thread = Thread.currentThread();
    }

    /**
     * The first call keeps the application context and makes the default configuration
     * ("default.realm" in the files folder); later calls do nothing.
     */
    public static synchronized void init(@NonNull Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static synchronized void setDefaultConfiguration(@NonNull RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    @NonNull
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    @NonNull
    public static synchronized Realm getInstance(@NonNull RealmConfiguration configuration) {
        String path = configuration.getPath();
        Store store = stores.get(path);
        if (store == null) {
            store = new Store();
            stores.put(path, store);
        }
        globalCounts.merge(path, 1, Integer::sum);
        localCounts.get().merge(path, 1, Integer::sum);
        return new Realm(configuration, store);
    }

    /**
     * Open instances of this configuration on all threads.
     */
    public static synchronized int getGlobalInstanceCount(@NonNull RealmConfiguration configuration) {
        return globalCounts.getOrDefault(configuration.getPath(), 0);
    }

    /**
     * Open instances of this configuration on the calling thread.
     */
    public static synchronized int getLocalInstanceCount(@NonNull RealmConfiguration configuration) {
        return localCounts.get().getOrDefault(configuration.getPath(), 0);
    }

    /**
     * Drops every object of the configuration's store; refused while an instance is open.
     */
    public static synchronized boolean deleteRealm(@NonNull RealmConfiguration configuration) {
        if (getGlobalInstanceCount(configuration) > 0) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file: " + configuration.getPath());
        }
        return stores.remove(configuration.getPath()) != null;
    }

    @NonNull
    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    @NonNull
    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return rollback != null;
    }

    /**
     * Runs the transaction and commits it; if it throws, every change it made is undone and the
     * exception goes on to the caller.
     */
    public void executeTransaction(@NonNull Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Waits while another instance of the same store is writing.
     */
    public void beginTransaction() {
        checkIfValid();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        synchronized (store) {
            rollback = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : store.tables.entrySet()) {
                rollback.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        rollback = null;
        store.writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            for (Map<Object, RealmObject> table : store.tables.values()) {
                for (RealmObject object : table.values()) {
                    object.valid = false;
                }
            }
            store.tables.clear();
            store.tables.putAll(rollback);
            for (Map<Object, RealmObject> table : store.tables.values()) {
                for (RealmObject object : table.values()) {
                    object.valid = true;
                }
            }
        }
        rollback = null;
        store.writeLock.unlock();
    }

    @NonNull
    public <E extends RealmObject> RealmQuery<E> where(@NonNull Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of object, replacing the stored one with the same primary key, and returns
     * the stored copy.
     */
    @NonNull
    public <E extends RealmObject> E copyToRealmOrUpdate(@NonNull E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        E copy = copy(object);
        copy.managed = true;
        try {
            synchronized (store) {
                LinkedHashMap<Object, RealmObject> table = store.tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
                Object id = key.get(copy);
                if (id == null && key.getType() == String.class) {
                    throw new IllegalArgumentException("Primary key field '" + key.getName() + "' cannot be null.");
                }
                RealmObject old = table.put(id, copy);
                if (old != null) {
                    old.valid = false;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    /**
     * Empties every table of this store.
     */
    public void deleteAll() {
        checkInTransaction();
        synchronized (store) {
            for (Map<Object, RealmObject> table : store.tables.values()) {
                for (RealmObject object : table.values()) {
                    object.valid = false;
                }
            }
            store.tables.clear();
        }
    }

    /**
     * Unmanaged copies that stay usable after this Realm is closed.
     */
    @NonNull
    public <E extends RealmObject> List<E> copyFromRealm(@NonNull Iterable<E> realmObjects) {
        checkIfValid();
        List<E> result = new ArrayList<>();
        for (E object : realmObjects) {
            if (!object.isValid()) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            result.add(copy(object));
        }
        return result;
    }

    /**
     * Ends this instance (cancelling an open transaction). Must run on the thread that opened it.
     */
    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (closed) {
            return;
        }
        if (isInTransaction()) {
            cancelTransaction();
        }
        closed = true;
        synchronized (Realm.class) {
            String path = configuration.getPath();
            globalCounts.merge(path, -1, Integer::sum);
            localCounts.get().merge(path, -1, Integer::sum);
        }
    }

    // ---- used by RealmQuery and RealmResults

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        checkIfValid();
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> all(Class<E> clazz) {
        checkIfValid();
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> table = store.tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>((Collection<E>) table.values());
        }
    }

    void delete(RealmObject object) {
        checkInTransaction();
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> table = store.tables.get(object.getClass());
            if (table != null && table.values().removeIf(stored -> stored == object)) {
                object.valid = false;
            }
        }
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The model's own fields (those of its classes below RealmObject), made accessible.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    /**
     * A fresh unmanaged object with the same field values (Dates and lists copied).
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                } else if (value instanceof List) {
                    value = new ArrayList<>((List<?>) value);
                }
                field.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Realm model " + object.getClass().getName() + " needs a no-argument constructor", e);
        }
    }
}
