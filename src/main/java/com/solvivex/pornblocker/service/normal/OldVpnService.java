/*
 * Runs the blocking VPN as a foreground service. Each activate request tears down any earlier
 * interface and worker thread; a new worker loads the DNS pair and the bypass list, builds the
 * tunnel and reports the result. State is shared through the static isRunning flag (read by
 * isActivated), an EventBus DNS_SERVICE_STATE message and the local broadcast from
 * NormalVpnController.stateChanged. A deactivate sets userStopSignal and calls kill, which closes
 * the interface and stops the service; onDestroy restarts it through the controller unless that
 * flag is set. START_STICKY lets the system recreate the service, which then reactivates.
 */
package com.solvivex.pornblocker.service.normal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.model.DnsServer;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.ui.SignUpActivity;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class OldVpnService extends VpnService {
    private static final String CHANNEL_ID = "DNSService_channel_1";
    private static final String CHANNEL_NAME = "DNSService_channel";

    /**
     * Each action string is a fixed prefix plus the simple class name, so renaming the class
     * changes both values; only intents built with these constants, as NormalVpnController builds
     * them, are matched.
     */
    public static final String ACTION_ACTIVATE = "gambling.site.blocker.goodbye.gambling"
            + OldVpnService.class.getSimpleName() + ".ACTION_ACTIVATE";
    public static final String ACTION_DEACTIVATE = "gambling.site.blocker.goodbye.gambling"
            + OldVpnService.class.getSimpleName() + ".ACTION_DEACTIVATE";
    /**
     * The same id goes to startForeground and to cancel in kill and onDestroy, so the ongoing
     * notification is the one that gets removed.
     */
    private static final int NOTIFICATION_ACTIVATED = 1;
    private final String TAG = "MainVpnService";
    /**
     * Static so NormalVpnController can read it without a service reference. It becomes true only
     * after establish returns an interface, and false on a null interface, in kill and in
     * onDestroy.
     */
    private static boolean isRunning = false;

    public static boolean isActivated() {
        return isRunning;
    }

    private ParcelFileDescriptor vpnInterface;
    private PendingIntent pendingIntent;
    private Thread vpnThread;
    /**
     * Replaced by initWhiteListApps on the worker thread before each tunnel build.
     */
    ArrayList<String> whiteListedPackages = new ArrayList<>();

    /**
     * Written by the worker thread; read only for logs and the debug notification text.
     */
    private String dns1 = null, dns2 = null;
    private Notification notification = null;
    private PreferenceUtil preferenceUtil;
    /**
     * Once true, onDestroy skips the automatic restart. Nothing in this instance clears it, so it
     * lasts until the service object is recreated.
     */
    private boolean userStopSignal = false;

    @Override
    public void onCreate() {
        // Called at once because a service launched through startForegroundService on Android 8+
        // must enter the foreground shortly after starting.
        notification = getNotification();
        startForeground(NOTIFICATION_ACTIVATED, notification);
        // initWhiteListApps and onRevoke read preferences through this, and both run only after
        // onCreate.
        preferenceUtil = new PreferenceUtil();
        // Element 2 of the current stack trace supplies the method name that is logged.
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                getClass().getSimpleName(), LogLevel.Debug, "process", "onCreate VPN");
        Log.i(TAG, "onCreate");
    }

    private void initWhiteListApps() {
        // Reset first so entries from an earlier build do not pile up across activations.
        whiteListedPackages = new ArrayList<>();
        Gson gson = new Gson();
        // The preference holds a JSON array of package names. With nothing stored, the list stays
        // empty until the app-lock keys are added.
        String json = preferenceUtil.getFromPreference(OldVpnService.this, "WHITE_LISTED_APPS", null, false);

        if (json != null) {
            whiteListedPackages = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        // packages from the app-lock white list are kept out of the VPN as well
        HashMap<String, String> appLockWhiteList = App.getInstance().getAppLockWhiteList();
        if (appLockWhiteList != null) {
            // Only the map keys are used, as package names; a package found in both sources
            // appears twice in the list.
            whiteListedPackages.addAll(appLockWhiteList.keySet());
        }
        Log.i("devLog-whitelistPackages", whiteListedPackages.toString());
    }

    private Notification getNotification() {
        NotificationManager notificationManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationCompat.Builder notificationBuilder;
        // A channel is created on Android 8+, where notifications need one. Both branches pass
        // CHANNEL_ID, and older versions ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }


        // Custom layout showing the VPN-on text; tapping the notification opens MainActivity.
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        expandedView.setTextViewText(R.id.tvText, getString(R.string.vpn_is_on));
        Intent launcherRecentApps = new Intent(this, MainActivity.class);
        PendingIntent launcherRecentAppsIntent = PendingIntent.getActivity(this, 0, launcherRecentApps, PendingIntent.FLAG_UPDATE_CURRENT);
        // Ongoing and not auto-cancelled, so it stays up for as long as the service is in the
        // foreground.
        notificationBuilder.setWhen(0)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(true)
                .setContent(expandedView)
                .setContentIntent(launcherRecentAppsIntent);
        return notificationBuilder.build();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "onStartCommand");

        // kill and onDestroy set this field to null, so a later command rebuilds the notification
        // before startForeground runs again.
        if (notification == null) {
            notification = getNotification();
        }
        // Called for every command, deactivate included, because NormalVpnController.stop also
        // uses startForegroundService on Android 8+.
        startForeground(NOTIFICATION_ACTIVATED, notification);
        // After a restart by the system (the VPN was on when its process was killed) the intent
        // is null: the VPN is set up again.
        if (intent == null) {
            intent = new Intent(this, OldVpnService.class).setAction(ACTION_ACTIVATE);
        }
        if (intent != null) {
            if (intent.getAction().equals(ACTION_ACTIVATE)) {
                // The previous tunnel is closed before a new one is built, so one service does not
                // hold two interfaces.
                if (vpnInterface != null) {
                    try {
                        vpnInterface.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.vpnInterface = null;
                }

                // The old worker is only flagged. It checks the flag after establish and closes
                // whatever it built (see below).
                if (vpnThread != null) {
                    this.vpnThread.interrupt();
                    this.vpnThread = null;
                }

                // Tunnel set-up runs off the main thread. The whole body sits in one try, so any
                // exception not caught locally ends in kill.
                vpnThread = new Thread(() -> {

                    try {
                        DnsServer dnsServer = AppUtils.getNormalDnsAddress();

                        // primary DNS server
                        dns1 = dnsServer.getPrimaryDns();
                        // secondary DNS server
                        dns2 = dnsServer.getSecondaryDns();
                        Log.i("devLog", "Pre Real-DNS: " + dns1 + " | DNS2: " + dns2);

                        // Runs on this worker thread, so the preference read and the JSON parse
                        // stay off the main thread.
                        initWhiteListApps();

                        Builder builder = new Builder();
                        builder.setSession(getString(R.string.app_name));
                        Intent configureIntent = new Intent(this, MainActivity.class);
                        PendingIntent configurePendingIntent = PendingIntent.getActivity(
                                this,
                                0,
                                configureIntent,
                                PendingIntent.FLAG_ONE_SHOT
                        );
                        builder.setConfigureIntent(configurePendingIntent);
                        builder.setMtu(1500);

                        // Four addresses in one /24 are assigned to the interface; the builder
                        // needs at least one address.
                        builder.addAddress("10.0.2.15", 24);
                        builder.addAddress("10.0.2.16", 24);
                        builder.addAddress("10.0.2.17", 24);
                        builder.addAddress("10.0.2.18", 24);

                        // A null or unparsable address throws here. The catch below stops the
                        // service and reports the VPN off.
                        builder.addDnsServer(dns1);
                        builder.addDnsServer(dns2);

                        Log.i("devLog", "Real-DNS: " + dns1 + " | DNS2: " + dns2);

                        Log.i("devLog", "addDnsServer: " + dns1);

                        // Each listed package bypasses the VPN and its DNS servers. A package that
                        // is not installed throws, so it is skipped alone and the setup goes on.
                        for (String packageName : whiteListedPackages) {
                            try {
                                builder.addDisallowedApplication(packageName);
                            } catch (PackageManager.NameNotFoundException e) {
                                Log.i("devLog", "not installed, skipped: " + packageName);
                            }
                        }
                        Log.i("devLog", "whiteList loaded: " + whiteListedPackages.size());


                        // Added only when the bypass list lacks it, so the package is not passed
                        // twice; a missing package is logged and ignored.
                        if (!whiteListedPackages.contains("com.android.vending")) {
                            try {
                                builder.addDisallowedApplication("com.android.vending");
                            } catch (PackageManager.NameNotFoundException e) {
                                Log.i("devLog", "no Play Store on this device");
                            }
                        }

                        // Unlike the calls above, a NameNotFoundException here is not caught
                        // locally; it reaches the outer catch, which stops the service.
                        builder.addDisallowedApplication("gambling.site.blocker.goodbye.gambling");

                        // establish returns null when the app is not prepared for VPN use.
                        ParcelFileDescriptor established = builder.establish();
                        // A deactivate, destroy or newer activate came meanwhile: this interface
                        // is closed, and the service is left to the caller that interrupted.
                        if (Thread.currentThread().isInterrupted()) {
                            if (established != null) {
                                established.close();
                            }
                            return;
                        }
                        vpnInterface = established;

                        LogWrapper.i("devLog-dns", "" + vpnInterface);

                        // Only a non-null interface counts as running. Listeners are told through
                        // both EventBus and the controller's local broadcast.
                        if (vpnInterface != null) {
                            isRunning = true;
                            EventBus.getDefault().post(new EventBusMessage("DNS_SERVICE_STATE", true));
                            NormalVpnController.getInstance().stateChanged(App.getInstance());
                        } else {
                            // stopSelf here leaves userStopSignal false, so onDestroy calls
                            // NormalVpnController.start again, which returns early when
                            // AppUtils.isVpnServicePrepared is false.
                            isRunning = false;
                            stopSelf();
                        }
                    } catch (Exception e) {
                        // Catch exceptions having to do with connecting to the VPN interface
                        Log.i("devLog", "err run: " + e.getMessage());
                        e.printStackTrace();
                        // The set-up failed: stopped as if by the user, since a restart would fail
                        // the same way; kill() reports the VPN off.
                        userStopSignal = true;
                        kill();
                    }
                }, "DetoxifyVPNRunnable");
                vpnThread.start();

                Log.i("devLog-dns", "send event true when establish");
            } else if (intent.getAction().equals(ACTION_DEACTIVATE)) {
                Log.i("devLog-dns", "send event true when deactivate");
                // Set before kill so that the onDestroy following stopSelf does not restart the
                // VPN.
                userStopSignal = true;
                kill();
            }
        }
        // If the process is killed, the system recreates the service with a null intent, which is
        // handled above as an activate.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "unbind");
        Log.i("devLog-dns", "send event true when unbind");
        return super.onUnbind(intent);
    }

    /**
     * Closes the tunnel, clears isRunning, removes the notification, announces the off state and
     * stops the service. onDestroy then runs and announces the off state a second time, restarting
     * only when userStopSignal is false. It is called from the worker thread on failure and from
     * onStartCommand on deactivate.
     */
    public void kill() {
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
                vpnInterface = null;
            }
            isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(NOTIFICATION_ACTIVATED);
            notification = null;
        }
        Log.i("devLog-dns", "send event false when kill");
        EventBus.getDefault().post(new EventBusMessage("DNS_SERVICE_STATE", false));
        NormalVpnController.getInstance().stateChanged(App.getInstance());
        stopSelf();
    }

    /**
     * Runs when the system takes the VPN away, for example when another VPN starts. It records the
     * event in Firebase only when the device is online. If the prevent-override preference and PIN
     * protection are both on, it brings up MainActivity with REASON_VPN_REVOKED. By default
     * super.onRevoke stops the service, so onDestroy follows with userStopSignal still false.
     */
    @Override
    public void onRevoke() {
        super.onRevoke();
        Log.i(TAG, "onRevoke");

        if (Connectivity.getInstance(App.getInstance()).isOnline()) {
            FirebaseUtils.addOffVPN();
        }
        if (preferenceUtil.getBooleanFromPreference(OldVpnService.this, "PREVENT_OVERRIDE_VPN_ENABLED", false)) {
            if (AppUtils.isPinProtectOn(OldVpnService.this)) {
                Intent intent = new Intent(OldVpnService.this, MainActivity.class);
                // NEW_TASK is required to start an activity from a service context; CLEAR_TASK
                // drops whatever that task already held.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("REASON", AppConstants.REASON_VPN_REVOKED);
                startActivity(intent);
            }
        }
    }

    /**
     * Releases the tunnel and interrupts the worker, so a set-up still in progress discards its
     * interface. Then it reports the off state on both channels.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "destroyed");
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
                vpnInterface = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (vpnThread != null) {
            Log.i(TAG, "interrupted");
            vpnThread.interrupt();
        }
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(NOTIFICATION_ACTIVATED);
            notification = null;
        }
        isRunning = false;
        Log.i("devLog-dns", "send event true when destroyed");
        EventBus.getDefault().post(new EventBusMessage("DNS_SERVICE_STATE", false));
        NormalVpnController.getInstance().stateChanged(App.getInstance());
        // restart the VPN unless the user turned it off
        if (!userStopSignal) {
            // start itself returns without doing anything when AppUtils.isVpnServicePrepared is
            // false.
            NormalVpnController.getInstance().start(App.getInstance());
        }
        super.onDestroy();
    }

    /**
     * Builds a high-importance notification on its own channel but does not post it; callers post
     * it. Tapping it opens SignUpActivity with SHOW_RE_ENABLE_VPN_OVERRIDE set, and the tap
     * dismisses it.
     */
    public Notification getVPNOverrideNotification() {

        NotificationManager notificationManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "VPN_OVERRIDE";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "VPN Override",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, "VPN_OVERRIDE");
        }

        Intent launchFailedIntent = new Intent(this, SignUpActivity.class);
        launchFailedIntent.putExtra("SHOW_RE_ENABLE_VPN_OVERRIDE", true);
        launchFailedIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent launchFailedIntentPending = PendingIntent.getActivity(this, 999, launchFailedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(false)
                .setContentTitle(getString(R.string.prevent_vpn_override_noti_title))
                .setContentText(getString(R.string.prevent_vpn_override_noti_desc))
                .setContentIntent(launchFailedIntentPending)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }


    /**
     * Like getNotification, but on a separate low-importance channel, showing the current dns1 and
     * dns2 values and with no tap action. Both values stay null until a worker thread has run.
     */
    private Notification getNotificationDebug() {
        NotificationManager notificationManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "VPN_DEBUG_STATUS";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "VPN_DEBUG_STATUS",
                            NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, "VPN_DEBUG_STATUS");
        }


        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        expandedView.setTextViewText(R.id.tvText, "DNS: " + dns1 + "|" + dns2);
        Intent launcherRecentApps = new Intent(this, MainActivity.class);
        PendingIntent launcherRecentAppsIntent = PendingIntent.getActivity(this, 0, launcherRecentApps, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setWhen(0)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(true)
                .setContent(expandedView);
        return notificationBuilder.build();
    }

}
