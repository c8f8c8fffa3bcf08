// Stand-in for com.google.firebase.auth.FirebaseUserMetadata (firebase-auth is not served here).
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long creationTimestamp;

    FirebaseUserMetadata(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * Milliseconds since the epoch at which the account was created.
     */
    public long getCreationTimestamp() {
        return creationTimestamp;
    }
}
