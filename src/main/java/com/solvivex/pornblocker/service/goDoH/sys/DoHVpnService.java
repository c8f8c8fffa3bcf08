package com.solvivex.pornblocker.service.goDoH.sys;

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

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;

import java.io.IOException;

import doh.Doh;
import doh.Tunnel;

/**
 * The DNS-over-HTTPS VPN: only the in-tunnel DNS address is routed into the interface, and the
 * tunnel answers every query through the user's DoH URL (AppUtils.getGoDohUrl). The app itself is
 * left out of the VPN so its own HTTPS requests to the DoH server do not loop back in.
 */
public class DoHVpnService extends VpnService {
    private static final String CHANNEL_ID = "DNSService_channel_4";
    private static final String CHANNEL_NAME = "DoHService_channel";

    public static final String ACTION_ACTIVATE = "gambling.site.blocker.goodbye.gambling"
            + DoHVpnService.class.getSimpleName() + ".ACTION_ACTIVATE";
    public static final String ACTION_DEACTIVATE = "gambling.site.blocker.goodbye.gambling"
            + DoHVpnService.class.getSimpleName() + ".ACTION_DEACTIVATE";
    /** Boolean extra of ACTION_DEACTIVATE, see VpnController.stop. */
    public static final String EXTRA_USER_STOP = "EXTRA_USER_STOP";
    private static final int NOTIFICATION_ACTIVATED = 4;
    private static final int TUNNEL_ADDRESS_PREFIX = 24;
    private static final String TAG = "DoHVpnService";

    /**
     * Static so the controller can query it without binding. True only while a tunnel runs on an
     * established interface.
     */
    private static volatile boolean isRunning = false;

    public static boolean isActivated() {
        return isRunning;
    }

    private ParcelFileDescriptor vpnInterface;
    private Tunnel tunnel;
    private Thread vpnThread;
    private Notification notification = null;
    private PreferenceUtil preferenceUtil;
    /** Set by a user's stop. While it is false, onDestroy asks the controller to start again. */
    private boolean userStopSignal = false;

    @Override
    public void onCreate() {
        // Going to the foreground at once meets the deadline that startForegroundService imposes.
        notification = getNotification();
        startForeground(NOTIFICATION_ACTIVATED, notification);
        preferenceUtil = new PreferenceUtil();
        Log.i(TAG, "onCreate");
    }

    private Notification getNotification() {
        NotificationManager notificationManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        expandedView.setTextViewText(R.id.tvText, getString(R.string.vpn_is_on));
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setWhen(0)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setContent(expandedView);
        return notificationBuilder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // kill() clears the notification, so it is rebuilt before startForeground needs it.
        if (notification == null) {
            notification = getNotification();
        }
        // Every command comes through startForegroundService, DEACTIVATE included.
        startForeground(NOTIFICATION_ACTIVATED, notification);
        // After a restart by the system the intent is null: the VPN was on, so it is set up again.
        String action = intent != null ? intent.getAction() : ACTION_ACTIVATE;
        if (ACTION_DEACTIVATE.equals(action)) {
            userStopSignal = intent.getBooleanExtra(EXTRA_USER_STOP, true);
            kill();
        } else if (ACTION_ACTIVATE.equals(action) || AppConstants.ACTION_RESTART_DOH_VPN.equals(action)) {
            userStopSignal = false;
            if (AppConstants.ACTION_RESTART_DOH_VPN.equals(action)) {
                // A restart picks the DoH address again, so a changed custom DoH list applies.
                AppUtils.generateNewDoHAddress();
            }
            activate();
        }
        return START_STICKY;
    }

    /**
     * Replaces any running session: the previous tunnel and interface are closed first. The
     * Builder and establish() run off the main thread.
     */
    private synchronized void activate() {
        closeSession();
        if (vpnThread != null) {
            vpnThread.interrupt();
        }
        vpnThread = new Thread(() -> {
            try {
                // Addresses inside the tunnel are settings (resources), not fixed in code.
                String tunnelAddress = getString(R.string.doh_tunnel_address);
                String tunnelDns = getString(R.string.doh_tunnel_dns);
                String url = AppUtils.getGoDohUrl();

                Builder builder = new Builder();
                builder.setSession(getString(R.string.app_name));
                PendingIntent configurePendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class), PendingIntent.FLAG_ONE_SHOT);
                builder.setConfigureIntent(configurePendingIntent);
                builder.setMtu(1500);
                builder.addAddress(tunnelAddress, TUNNEL_ADDRESS_PREFIX);
                // Only DNS goes into the tunnel; all other traffic keeps its usual way.
                builder.addRoute(tunnelDns, 32);
                builder.addDnsServer(tunnelDns);
                try {
                    builder.addDisallowedApplication(getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i(TAG, "own package not found: " + e.getMessage());
                }

                // Returns null when consent is missing or has been revoked.
                ParcelFileDescriptor established = builder.establish();
                LogWrapper.i("devLog-doh", "" + established);
                if (established == null) {
                    setRunning(false);
                    stopSelf();
                    return;
                }
                synchronized (this) {
                    if (Thread.currentThread() != vpnThread) {
                        // A newer activation or a stop came meanwhile.
                        established.close();
                        return;
                    }
                    vpnInterface = established;
                    tunnel = Doh.connectTunnel(established, tunnelDns, Doh.newTransport(url));
                }
                setRunning(true);
            } catch (Exception e) {
                Log.i(TAG, "err run: " + e.getMessage());
                e.printStackTrace();
                closeSession();
                setRunning(false);
            }
        }, "DoHVpnRunnable");
        vpnThread.start();
    }

    private void setRunning(boolean running) {
        isRunning = running;
        VpnController.getInstance().stateChanged(App.getInstance());
    }

    /** Stops the tunnel, then closes the interface it used. */
    private synchronized void closeSession() {
        if (tunnel != null) {
            tunnel.disconnect();
            tunnel = null;
        }
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            vpnInterface = null;
        }
    }

    /** Closes the session, clears the notification and the flag, and stops the service. */
    public void kill() {
        synchronized (this) {
            if (vpnThread != null) {
                vpnThread.interrupt();
                vpnThread = null;
            }
        }
        closeSession();
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(NOTIFICATION_ACTIVATED);
            notification = null;
        }
        setRunning(false);
        stopSelf();
    }

    /**
     * Consent withdrawn or another VPN took over: recorded and answered as for the normal VPN.
     */
    @Override
    public void onRevoke() {
        super.onRevoke();
        Log.i(TAG, "onRevoke");
        if (Connectivity.getInstance(App.getInstance()).isOnline()) {
            FirebaseUtils.addOffVPN();
        }
        // MainActivity is reopened with REASON 1 only when both the override-prevention preference
        // and the PIN protection are on.
        if (preferenceUtil.getBooleanFromPreference(this, "PREVENT_OVERRIDE_VPN_ENABLED", false)
                && AppUtils.isPinProtectOn(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("REASON", AppConstants.REASON_VPN_REVOKED);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "destroyed");
        synchronized (this) {
            if (vpnThread != null) {
                vpnThread.interrupt();
                vpnThread = null;
            }
        }
        closeSession();
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(NOTIFICATION_ACTIVATED);
            notification = null;
        }
        setRunning(false);
        // Restart the VPN unless the user turned it off; the controller skips it without consent.
        if (!userStopSignal) {
            VpnController.getInstance().start(App.getInstance());
        }
        super.onDestroy();
    }
}
