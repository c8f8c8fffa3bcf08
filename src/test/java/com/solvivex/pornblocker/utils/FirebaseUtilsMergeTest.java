/*
 * Saves the app-lock document twice through FirebaseUtils.setAppLock, each time with one of its
 * two lists null, and checks that the stored document keeps both lists and the user id. This holds
 * only if every save merges into the document instead of replacing it.
 */
package com.solvivex.pornblocker.utils;

import static org.junit.Assert.assertEquals;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.AppLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** Issue 3: a FirebaseUtils result that rests on the Firestore stand-in's merge doing real work. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilsMergeTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Each app-lock screen saves only its own list; the merge keeps the other one. */
    @Test
    public void setAppLockKeepsTheOtherList() {
        String uid = TestSupport.signedInUser(3, "inactive").getUserId();
        App app = App.getInstance();

        // The first save carries only the locked list; its unlocked list is null.
        FirebaseUtils.setAppLock(app, new AppLock(Arrays.asList("com.locked.one", "com.locked.two"), null), null);
        // Idles so the first write lands before the second one starts.
        ShadowLooper.idleMainLooper();
        // The second save carries only the unlocked list, which must not wipe the locked one.
        FirebaseUtils.setAppLock(app, new AppLock(null, Collections.singletonList("com.free.app")), null);
        ShadowLooper.idleMainLooper();

        // Read back straight from Firestore, keyed by the user id.
        DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("appLocks").document(uid).get().getResult();
        assertEquals(Arrays.asList("com.locked.one", "com.locked.two"), doc.get("lockedApps"));
        assertEquals(Collections.singletonList("com.free.app"), doc.get("unlockedApps"));
        // The save writes the user id into the document too.
        assertEquals(uid, doc.get("userId"));
    }
}
