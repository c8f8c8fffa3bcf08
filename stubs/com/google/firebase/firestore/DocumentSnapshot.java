// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore is not served
// here): a copy of one document of the in-memory FirebaseFirestore stand-in as it was when read.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, @Nullable Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * A fresh copy of the fields (lists are ArrayLists, maps HashMaps), or null when the document
     * does not exist.
     */
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : DataMapper.copyMap(data);
    }

    public boolean contains(@NonNull String field) {
        return DataMapper.containsPath(data, field);
    }

    /**
     * The value at field (a dotted path reaches into maps), or null when absent.
     */
    @Nullable
    public Object get(@NonNull String field) {
        return DataMapper.copyValue(DataMapper.getPath(data, field));
    }

    @Nullable
    public String getString(@NonNull String field) {
        return (String) get(field);
    }

    @Nullable
    public Boolean getBoolean(@NonNull String field) {
        return (Boolean) get(field);
    }

    @Nullable
    public Long getLong(@NonNull String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    @Nullable
    public Double getDouble(@NonNull String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    @Nullable
    public Timestamp getTimestamp(@NonNull String field) {
        return (Timestamp) get(field);
    }

    @Nullable
    public Date getDate(@NonNull String field) {
        Timestamp value = getTimestamp(field);
        return value == null ? null : value.toDate();
    }

    /**
     * Fills a new valueType through its no-arg constructor and setters (or fields); null when the
     * document does not exist. Fields the class has no property for are skipped.
     */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        if (data == null) {
            return null;
        }
        return valueType.cast(DataMapper.fromFirestore(data, valueType));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocumentSnapshot)) {
            return false;
        }
        DocumentSnapshot other = (DocumentSnapshot) o;
        return firestore == other.firestore && path.equals(other.path) && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, data);
    }

    @NonNull
    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + path + ", data=" + data + "}";
    }
}
