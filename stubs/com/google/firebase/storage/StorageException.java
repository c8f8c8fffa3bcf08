// Stand-in for com.google.firebase.storage.StorageException (firebase-storage is not served here),
// with the real library's error codes for the cases the stand-in meets.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    StorageException(int errorCode, @NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
