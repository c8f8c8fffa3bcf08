// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served here): the result
// of a sign-up or sign-in with the FirebaseAuth stand-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    @Nullable
    public FirebaseUser getUser() {
        return user;
    }
}
