// Stand-in for Google Play services' side of Firebase Cloud Messaging on the Robolectric host, which
// has no Play services, so topic subscriptions and the instance id never complete: shadows of
// FirebaseMessaging's topic calls (they complete, and the topics are recorded) and of
// FirebaseInstanceId.getInstanceId(), which completes with a token issued once per install (the first
// issue needs the network: offline it fails as Play services does).
// Registered in src/test/resources/robolectric.properties.
package com.solvivex.pornblocker.shadows;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    private static final Set<String> topics = new TreeSet<>();

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        return Tasks.forResult(null);
    }

    /** The topics this install is subscribed to. */
    public static Set<String> getTopics() {
        synchronized (topics) {
            return new TreeSet<>(topics);
        }
    }

    @Resetter
    public static void reset() {
        synchronized (topics) {
            topics.clear();
        }
        ShadowInstanceId.reset();
    }

    /** The instance id and token, issued at the first request of an install and kept after it. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowInstanceId {
        private static InstanceIdResult issued;

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            InstanceIdResult result = issue();
            return result != null ? Tasks.forResult(result) : Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }

        private static boolean online() {
            ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            NetworkInfo network = manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }

        /** The issued id; null while none is issued and the device is offline. */
        private static synchronized InstanceIdResult issue() {
            if (issued == null && online()) {
                String id = UUID.randomUUID().toString();
                String token = id + ":" + UUID.randomUUID();
                issued = new InstanceIdResult() {
                    @Override
                    public String getId() {
                        return id;
                    }

                    @Override
                    public String getToken() {
                        return token;
                    }
                };
            }
            return issued;
        }

        @Resetter
        public static synchronized void reset() {
            issued = null;
        }
    }
}
