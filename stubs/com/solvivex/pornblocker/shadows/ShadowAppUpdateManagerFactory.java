// Stand-in for the Play Store's in-app update service on the Robolectric host, where Play Core's own
// manager fails at once ("Play Store not found"): a shadow of AppUpdateManagerFactory whose create()
// hands out one FakeAppUpdateManager (Play Core's own stand-in for the store) for the whole run.
// Registered in src/test/resources/robolectric.properties.
package com.solvivex.pornblocker.shadows;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The store's side (an update available, accepted, downloaded) is driven through {@link #getStore()}. */
@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory {
    private static FakeAppUpdateManager store;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return getStore();
    }

    /** The store that every create() of this run returns. */
    public static synchronized FakeAppUpdateManager getStore() {
        if (store == null) {
            store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        }
        return store;
    }

    @Resetter
    public static synchronized void reset() {
        store = null;
    }
}
