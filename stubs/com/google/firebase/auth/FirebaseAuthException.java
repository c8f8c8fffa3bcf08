// Stand-in for com.google.firebase.auth.FirebaseAuthException (firebase-auth is not served here):
// the exception a failed sign-up or sign-in Task carries, with the real library's error codes and
// messages.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
