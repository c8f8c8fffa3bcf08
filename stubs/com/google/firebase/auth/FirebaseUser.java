// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served here): one account
// of the in-memory FirebaseAuth stand-in.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(FirebaseAuth auth, String uid, String email, long creationTimestamp) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.metadata = new FirebaseUserMetadata(creationTimestamp);
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    /**
     * Removes the account, so its e-mail can sign up again, and signs it out.
     */
    @NonNull
    public Task<Void> delete() {
        return auth.deleteUser(this);
    }
}
