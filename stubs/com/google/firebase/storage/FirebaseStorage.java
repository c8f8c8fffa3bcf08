// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served here): the
// bucket is a local folder named by the system property "firebase.storage.dir", where each blob is
// the file at the blob's path.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public class FirebaseStorage {
    /**
     * The system property that names the folder standing in for the storage bucket.
     */
    public static final String STORAGE_DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * The bucket's root.
     */
    @NonNull
    public StorageReference getReference() {
        return new StorageReference("");
    }

    @NonNull
    public StorageReference getReference(@NonNull String location) {
        return getReference().child(location);
    }
}
