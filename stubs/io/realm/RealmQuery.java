// Stand-in for io.realm.RealmQuery (io.realm's native library does not load on the JVM): conditions
// and a sort over one class of the in-memory Realm stand-in, read from the model's fields by name.
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    @NonNull
    public RealmQuery<E> equalTo(@NonNull String fieldName, @Nullable String value) {
        Field field = field(fieldName);
        conditions.add(object -> Objects.equals(read(field, object), value));
        return this;
    }

    @NonNull
    public RealmQuery<E> equalTo(@NonNull String fieldName, @Nullable Integer value) {
        Field field = field(fieldName);
        conditions.add(object -> {
            Object stored = read(field, object);
            return stored == null || value == null ? stored == value
                    : stored instanceof Number && ((Number) stored).longValue() == value;
        });
        return this;
    }

    /**
     * Both ends are included; objects whose date is null never match.
     */
    @NonNull
    public RealmQuery<E> between(@NonNull String fieldName, @NonNull Date from, @NonNull Date to) {
        Field field = field(fieldName);
        conditions.add(object -> {
            Date stored = (Date) read(field, object);
            return stored != null && !stored.before(from) && !stored.after(to);
        });
        return this;
    }

    /**
     * Nulls come first in ascending order, last in descending, as in Realm.
     */
    @NonNull
    public RealmQuery<E> sort(@NonNull String fieldName, @NonNull Sort sortOrder) {
        this.sortField = field(fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * Filters a snapshot of the store taken at this call, so the results never change afterwards.
     * Realm's results instead update live as the store is written.
     */
    @NonNull
    public RealmResults<E> findAll() {
        List<E> result = new ArrayList<>();
        for (E object : realm.all(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                result.add(object);
            }
        }
        if (sortField != null) {
            result.sort((a, b) -> {
                int c = compare(read(sortField, a), read(sortField, b));
                return sortOrder == Sort.DESCENDING ? -c : c;
            });
        }
        return new RealmResults<>(realm, result);
    }

    @Nullable
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    /**
     * Matches only a field of the queried class itself. Realm also accepts dotted paths through
     * linked objects; here such a name throws IllegalArgumentException.
     */
    private Field field(String fieldName) {
        for (Field field : Realm.fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
