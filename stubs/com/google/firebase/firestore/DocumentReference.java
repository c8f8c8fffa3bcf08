// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore is not served
// here): one document of the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * set() takes a Map or a model object (read through its getters and public fields). FieldValue
 * sentinels are applied against the stored values as the server applies them.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        if (path.isEmpty() || path.split("/").length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has " + path.split("/").length);
        }
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.snapshot(path));
    }

    /**
     * Replaces the whole document, creating it when missing.
     */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        Map<String, Object> fields = DataMapper.toFirestoreMap(data);
        return firestore.write(path, false, old -> DataMapper.setFields(null, fields, false));
    }

    /**
     * With SetOptions.merge() only the given fields change (nested maps are merged field by field);
     * the document is created when missing.
     */
    @NonNull
    public Task<Void> set(@NonNull Object data, @NonNull SetOptions options) {
        Map<String, Object> fields = DataMapper.toFirestoreMap(data);
        return firestore.write(path, false, old -> DataMapper.setFields(old, fields, options.isMerge()));
    }

    /**
     * Changes the named fields (dotted paths reach into maps); fails with NOT_FOUND when the
     * document does not exist.
     */
    @NonNull
    public Task<Void> update(@NonNull String field, @Nullable Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            fields.put(entry.getKey(), DataMapper.toFirestore(entry.getValue()));
        }
        return firestore.write(path, true, old -> DataMapper.updateFields(old, fields));
    }

    @NonNull
    public Task<Void> delete() {
        return firestore.write(path, false, old -> null);
    }

    /**
     * The first event carries the document as it is now (exists() false when missing); later
     * events come when a write changes it.
     */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        return firestore.watch(firestore.new Watch() {
            private DocumentSnapshot last;

            @Override
            void refresh(boolean initial) {
                DocumentSnapshot snapshot = firestore.snapshot(path);
                if (!initial && snapshot.equals(last)) {
                    return;
                }
                last = snapshot;
                deliver(listener, snapshot);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).firestore == firestore && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
