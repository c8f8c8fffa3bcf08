// Stand-in for com.google.firebase.firestore.FieldValue (firebase-firestore is not served here): the
// sentinels that set() and update() apply against the stored value.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.List;

public final class FieldValue {
    private enum Kind {
        DELETE,
        SERVER_TIMESTAMP,
        ARRAY_UNION,
        ARRAY_REMOVE
    }

    private final Kind kind;
    private final List<Object> elements;

    private FieldValue(Kind kind, Object[] elements) {
        this.kind = kind;
        this.elements = new ArrayList<>();
        for (Object element : elements) {
            this.elements.add(DataMapper.toFirestore(element));
        }
    }

    /**
     * Removes the field; only for update() and set() with merge.
     */
    @NonNull
    public static FieldValue delete() {
        return new FieldValue(Kind.DELETE, new Object[0]);
    }

    @NonNull
    public static FieldValue serverTimestamp() {
        return new FieldValue(Kind.SERVER_TIMESTAMP, new Object[0]);
    }

    /**
     * Appends each element not already equal to one in the stored array; a missing or non-array
     * field becomes an array of the elements.
     */
    @NonNull
    public static FieldValue arrayUnion(@NonNull Object... elements) {
        return new FieldValue(Kind.ARRAY_UNION, elements);
    }

    /**
     * Removes every stored element equal to one of these; a missing or non-array field becomes an
     * empty array.
     */
    @NonNull
    public static FieldValue arrayRemove(@NonNull Object... elements) {
        return new FieldValue(Kind.ARRAY_REMOVE, elements);
    }

    boolean isDelete() {
        return kind == Kind.DELETE;
    }

    /**
     * The value the field holds after this sentinel is applied to old (not for delete).
     */
    Object applyTo(Object old) {
        switch (kind) {
            case SERVER_TIMESTAMP:
                return Timestamp.now();
            case ARRAY_UNION: {
                List<Object> result = old instanceof List ? DataMapper.copyList((List<?>) old) : new ArrayList<>();
                for (Object element : elements) {
                    boolean present = false;
                    for (Object existing : result) {
                        present |= DataMapper.valuesEqual(existing, element);
                    }
                    if (!present) {
                        result.add(DataMapper.copyValue(element));
                    }
                }
                return result;
            }
            case ARRAY_REMOVE: {
                List<Object> result = old instanceof List ? DataMapper.copyList((List<?>) old) : new ArrayList<>();
                result.removeIf(existing -> {
                    for (Object element : elements) {
                        if (DataMapper.valuesEqual(existing, element)) {
                            return true;
                        }
                    }
                    return false;
                });
                return result;
            }
            default:
                throw new IllegalStateException("FieldValue.delete() has no value");
        }
    }
}
