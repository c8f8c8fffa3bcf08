// Stand-in for com.google.firebase.firestore.SetOptions (firebase-firestore is not served here).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);

    private final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /**
     * set() then changes only the fields it is given and keeps the others.
     */
    @NonNull
    public static SetOptions merge() {
        return MERGE;
    }

    boolean isMerge() {
        return merge;
    }
}
