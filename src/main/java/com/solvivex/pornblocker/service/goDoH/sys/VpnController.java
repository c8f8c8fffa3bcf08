package com.solvivex.pornblocker.service.goDoH.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvivex.pornblocker.service.normal.VpnState;
import com.solvivex.pornblocker.utils.AppUtils;

/**
 * Process-wide singleton that drives DoHVpnService through start intents, as NormalVpnController
 * does for the normal VPN. Every public entry point is synchronized on this one instance.
 */
public class VpnController {
    private static VpnController instance;

    private VpnController() {
    }

    public static synchronized VpnController getInstance() {
        if (instance == null) instance = new VpnController();
        return instance;
    }

    /** Tells listeners (MainProtectFragment) to read getState again. */
    void stateChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(InternalNames.DNS_STATUS.name()));
    }

    public synchronized void start(Context context) {
        // Without VPN consent establish() would return null, so no service is started.
        if (!AppUtils.isVpnServicePrepared(context)) {
            return;
        }
        Intent intent = new Intent(context, DoHVpnService.class);
        intent.setAction(DoHVpnService.ACTION_ACTIVATE);
        startService(context, intent);
    }

    /**
     * userStop is true when protection is turned off on purpose: the service then does not bring
     * itself back when it is destroyed.
     */
    public synchronized void stop(Context context, boolean userStop) {
        Intent intent = new Intent(context, DoHVpnService.class);
        intent.setAction(DoHVpnService.ACTION_DEACTIVATE);
        intent.putExtra(DoHVpnService.EXTRA_USER_STOP, userStop);
        startService(context, intent);
    }

    /**
     * activationRequested reflects consent only; on reflects whether the tunnel is running on an
     * established interface.
     */
    public synchronized VpnState getState(Context context) {
        return new VpnState(
                AppUtils.isVpnServicePrepared(context),
                DoHVpnService.isActivated()
        );
    }

    /** From Android O a service started this way must call startForeground quickly, which it does. */
    private static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
