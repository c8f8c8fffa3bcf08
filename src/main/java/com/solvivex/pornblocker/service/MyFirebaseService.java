/*
 * Receives Firebase Cloud Messaging tokens and data messages and turns the "command" entry of each
 * payload into VPN, app lock, DNS flush or list download actions. A new token triggers
 * registerFCM, which manages topic subscriptions and sends the current instance token upstream.
 * For the "turnOffVPN" and "TestFCM" commands, fetchDataAndCheckTrial first refreshes user data
 * through a one-shot App listener. checkTrial then either stops the VPN and app lock and may post
 * a promo notification whose text comes over HTTP, or starts them again. Network, notification and
 * WorkManager steps are separate helpers called from that flow.
 */
package com.solvivex.pornblocker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.service.workmanager.DownloadDefaultListWorker;
import com.solvivex.pornblocker.ui.SignUpActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyFirebaseService extends FirebaseMessagingService {
    /**
     * One minute in milliseconds, the maximum age a flush command may have when it arrives.
     */
    public static final long delayTime = TimeUnit.MINUTES.toMillis(1);

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Each token change repeats the subscription and token upload, so the server always has
        // the latest token.
        registerFCM();
    }

    private static void updateFcmTokenOnComplete(Void unused) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                LogWrapper.i("hieuN", "fcm + TestFCM registered: " + task.getResult().getToken());
                FirebaseUtils.updateFcmToken(task.getResult().getToken());
            }
        });
    }

    /**
     * Only after the "turnOffVPN" subscription succeeds is the instance token fetched and
     * uploaded. The keep-alive topic is joined and "restartVPN" is left without waiting for
     * results.
     */
    public static void registerFCM() {
        FirebaseMessaging.getInstance().subscribeToTopic("turnOffVPN").addOnSuccessListener(unused ->
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Bugfender.log(CommonUtils.getLineNumber(),
                                Thread.currentThread().getStackTrace()[2].getMethodName(), MyFirebaseService.class.getSimpleName(),
                                LogLevel.Debug, "process", "fcm + turnOffVPN registered: " + task.getResult().getToken());
                        LogWrapper.i("hieuN", "fcm + turnOffVPN registered: " + task.getResult().getToken());
                        FirebaseUtils.updateFcmToken(task.getResult().getToken());
                    }
                }));
        FirebaseMessaging.getInstance().subscribeToTopic("restartVPNKeepVPNAlive");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("restartVPN");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Bugfender.log(CommonUtils.getLineNumber(),
                    Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(),
                    LogLevel.Debug, "fcm", String.format(Locale.US,"Message data payload: %s\nsent time: %s\nfrom: %s\nttl: %d",
                    remoteMessage.getData(), new Date(remoteMessage.getSentTime()).toString(), remoteMessage.getFrom(), remoteMessage.getTtl()));

            if (remoteMessage.getData().containsKey("command")) {
                String command = remoteMessage.getData().get("command");
                // The key can be present with a null value, so the value is checked before string
                // comparisons.
                if (command == null) return;

                if (command.equals("restartVPN")) {
                    // no action
                } else if (command.equals("turnOffVPN") || command.equals("TestFCM")) {

                    // promoUrl may be absent, and fetchPromoText then uses its built-in address.
                    String promoUrl = remoteMessage.getData().get("promoUrl");
                    // Both callbacks call checkTrial, which reads the trial state again after the
                    // refresh and picks the stop or start branch itself.
                    fetchDataAndCheckTrial(new OnTrialStatusListener() {
                        @Override
                        public void onExpired() {
                            checkTrial(promoUrl);
                        }

                        @Override
                        public void onContinue() {
                            checkTrial(promoUrl);
                        }
                    });
                } else if (command.equals("restartVPNKeepVPNAlive")) {
                    boolean trialOverAndInactive = App.getInstance().isTrialOverAndInactive();
                    boolean pinProtectOn = AppUtils.isPinProtectOn(this);
                    boolean keepVPNAliveIsEnabled = App.getInstance().
                            preferenceUtil.getBooleanFromPreference(this, "KEEP_ALIVE_VPN_ENABLED", false);
                    boolean enableUserClickStartDnsBtn = App.getInstance().
                            preferenceUtil.getBooleanFromPreference(this, "USER_ACTION_VPN_BUTTON_STATUS", false);

                    // All four must hold: an active or in-trial user, PIN protection on,
                    // keep-alive enabled, and the user having started the VPN from the button.
                    boolean checkIfAllowedToKeepVPNAlive =
                            !trialOverAndInactive && pinProtectOn && keepVPNAliveIsEnabled && enableUserClickStartDnsBtn;

                    if (checkIfAllowedToKeepVPNAlive) {
                        // VpnService.prepare returns null only when the app already holds VPN
                        // consent. A non-null intent would need an activity to ask the user, so
                        // the VPN is started only in the null case.
                        Intent intent = VpnService.prepare(this.getApplicationContext());
                        if (intent != null) {
                            LogWrapper.i("hieuN", "Vpn prepare intent != null");
                        } else {
                            LogWrapper.i("hieuN", "Vpn prepare intent == null");
                            activateVPNService();
                        }
                    }
                } else if (command.equals("flushIpAddressInvalidUser")) {
                    // only run if user is invalid
                    if (!preventActionIfDelayExpired(remoteMessage.getSentTime()) && App.getInstance().isTrialOverAndInactive()) {
                        App.getInstance().processFlushDnsAsyncTask();
                    }
                } else if (command.equals("defaultList")) {
                    // The system property lets a run point the download at a server of its own.
                    enqueueDownloadWorker("DEFAULT_BLOCK_LIST_APPLOCK_NEW", System.getProperty("default.list.url",
                            "https://lists.blocklists.example/gamblingappsandroidpackagename.txt"));
                }
            }
        }
    }

    public void activateVPNService() {
        AppUtils.startVpn();
    }

    /**
     * Registers the listener before listenToFirestoreData so the completion of that request is not
     * missed. onSuccess and onFailed do nothing, and both outcomes lead to onCompleteRequest.
     */
    private void fetchDataAndCheckTrial(OnTrialStatusListener onTrialStatusListener) {
        App.getInstance().setOnDataListenerUser(new CallBacks.OnDataListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(Exception e) {

            }

            @Override
            public void onCompleteRequest() {
                if (App.getInstance().isTrialOverAndInactive()) {
                    if (onTrialStatusListener != null)
                        onTrialStatusListener.onExpired();
                } else {
                    if (onTrialStatusListener != null)
                        onTrialStatusListener.onContinue();
                }
                // Clearing the listener makes it one-shot, so later data updates do not run
                // checkTrial again.
                App.getInstance().setOnDataListenerUser(null);

            }
        });
        App.getInstance().listenToFirestoreData();
    }

    /**
     * When the new app lock is on, any running AppLockService is stopped whatever toOn says.
     * Otherwise it is started only when toOn is true and the old app lock is enabled, and stopped
     * when toOn is false.
     */
    private void switchAppLock(boolean toOn) {
        Intent switchAppLockIntent = new Intent(this, AppLockService.class);
        if (AppUtils.isNewAppLockOn(this)) {
            switchAppLockIntent.setAction("applock_stop");
            LogWrapper.i("hieuN-applock", "stop service sent");
            stopService(switchAppLockIntent);
        } else {
            if (toOn) {
                if (AppUtils.isOldAppLockOn(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On O and later a background start must use startForegroundService, and
                        // AppLockService.onCreate then calls startForeground.
                        startForegroundService(switchAppLockIntent);

                    } else {
                        startService(switchAppLockIntent);
                    }
                }
            } else {
                stopService(switchAppLockIntent);
            }
        }
    }

    private void checkTrial(String promoUrl) {
        if (App.getInstance().isTrialOverAndInactive()) {
            deactivateVPNService();
            switchAppLock(false);

            User user_2 = App.getInstance().getUser_2();
            if (user_2 == null) return;

            Calendar c1 = Calendar.getInstance();
            c1.setTime(user_2.getTrialEndDate().toDate());
            long time = c1.getTimeInMillis();

            long currentTime = System.currentTimeMillis();

            // Example: a trial that ended 20 hours ago gives 72,000,000 ms, which is at most
            // 86,400,000 ms, so the promo is shown. Three days after the end nothing is posted. An
            // end date still in the future gives a negative difference and also passes.
            if ((currentTime - time) <= TimeUnit.DAYS.toMillis(1)) {
                // notify the user with the promo message
                fetchPromoText(promoUrl, promoMessage -> {

                    Notification notification = getNotification(promoMessage);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    if (notificationManager != null) {
                        // uptimeMillis cast to int gives a changing id, so each promo posts a new
                        // notification instead of replacing the last one.
                        notificationManager.notify((int) SystemClock.uptimeMillis(), notification);
                    }
                });
            }
        } else {
            activateVPNService();
            switchAppLock(true);
        }

    }

    private void fetchPromoText(String promoUrl, OnLoadPromoCodeComplete onLoadPromoCodeComplete) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(1, TimeUnit.MINUTES);
        client.setReadTimeout(1, TimeUnit.MINUTES);
        if (promoUrl == null) {
            promoUrl = "https://lists.blocklists.example/promo.txt";
        }

        Request request = new Request.Builder().url(promoUrl).build();
        // enqueue runs the request asynchronously, and the callbacks, including the notification
        // built by checkTrial, run on OkHttp's worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On network failure the user still gets the default trial-over text.
                if (onLoadPromoCodeComplete != null)
                    onLoadPromoCodeComplete.onReceive(getString(R.string.trial_over_notification_desc));
            }

            @Override
            public void onResponse(Response response) {
                String promoMessage = null;
                try {
                    // Any failure in this block leaves promoMessage null. That covers a body that
                    // is not JSON, a missing "firstMonthPromo" key, or a value that is not a
                    // String. The value is saved to preferences only on success.
                    String result = response.body().string();
                    JSONObject object = new JSONObject(result);
                    Object promoObj = object.get("firstMonthPromo");

                    promoMessage = ((String) promoObj);
                    App.getInstance().preferenceUtil.
                            saveToPreference(App.getInstance(), "PROMO_MESSAGE", promoMessage, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // fall back to the default message
                if (promoMessage == null) {
                    promoMessage = MyFirebaseService.this.getString(R.string.trial_over_notification_desc);
                }
                if (onLoadPromoCodeComplete != null) {
                    onLoadPromoCodeComplete.onReceive(promoMessage);
                }
            }
        });
    }

    public void deactivateVPNService() {
        AppUtils.stopVpn();
    }

    private boolean preventActionIfDelayExpired(long sentTime) {
        // True means the message is older than delayTime and the caller should not act. Example:
        // 30 s old gives 30,000 ≤ 60,000, so it returns false.
        if (System.currentTimeMillis() - sentTime > delayTime) {
            LogWrapper.i("hieuN", "longer than delay time - cancel");
            return true;
        }
        return false;
    }

    public Notification getNotification(String promoMessage) {

        NotificationCompat.Builder builder;

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The earlier "TRIAL_OVER" channel is deleted so only "TRIAL_OVER_2" is left in the
            // app's notification settings.
            manager.deleteNotificationChannel("TRIAL_OVER");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("TRIAL_OVER_2",
                    "Notify when trial is over",
                    NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, "TRIAL_OVER_2");
        } else {
            builder = new NotificationCompat.Builder(this, "TRIAL_OVER_2");
        }


        //setting onclick intent
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("SHOW_UPGRADE_DIALOG", true);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SignUpActivity on top of the task. It
        // receives the upgrade extra in onNewIntent rather than a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final int REQUEST_CODE = 999;
        // FLAG_UPDATE_CURRENT with the fixed request code 999 makes later promo notifications
        // share one PendingIntent and refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel is called twice and the later true wins, so tapping the notification
        // dismisses it.
        builder
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(false)
                .setContentTitle(getString(R.string.trial_over_notification_title))
                .setContentText(promoMessage)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        return builder.build();
    }

    /**
     * Packs the list type and URL as worker input. The unique work is named after the list type
     * with REPLACE, so a pending or running download of the same type is cancelled in favour of
     * this one.
     */
    public static void enqueueDownloadWorker(String blockList, String urlString) {
        Data data = new Data.Builder()
                .putString("type", blockList)
                .putString("url", urlString)
                .build();

        OneTimeWorkRequest downloadWorkRequest =
                new OneTimeWorkRequest.Builder(DownloadDefaultListWorker.class)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(App.instance).enqueueUniqueWork(blockList,
                ExistingWorkPolicy.REPLACE,
                downloadWorkRequest);
    }

    interface OnLoadPromoCodeComplete {
        void onReceive(String promo);
    }

    interface OnTrialStatusListener {
        void onExpired();

        void onContinue();
    }

}
