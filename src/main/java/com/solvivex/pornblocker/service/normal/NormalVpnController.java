/*
 * Starts, stops and reports on OldVpnService. start and stop send it activate or deactivate
 * intents, and getState combines AppUtils.isVpnServicePrepared with the service's static running
 * flag. The service calls stateChanged back after each change, which sends a local broadcast with
 * no payload, so receivers call getState to read the new state.
 */
package com.solvivex.pornblocker.service.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvivex.pornblocker.utils.AppUtils;

public class NormalVpnController {
    public static final String NORMAL_VPN_STATE = "NORMAL_VPN_STATE";
    private static NormalVpnController instance;

    /**
     * Overridden so the singleton cannot be copied through clone; it hands back a
     * CloneNotSupportedException object instead of a copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return new CloneNotSupportedException();
    }

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NormalVpnController getInstance() {
        if (instance == null) instance = new NormalVpnController();
        return instance;
    }

    void stateChanged(Context context) {
        Intent intent = new Intent(NORMAL_VPN_STATE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public synchronized void start(Context context) {
        if (!AppUtils.isVpnServicePrepared(context)) {
            return;
        }

        Intent intent = new Intent(context, OldVpnService.class);
        intent.setAction(OldVpnService.ACTION_ACTIVATE);
        // On Android 8+ the started service must call startForeground soon after, which
        // OldVpnService does in both onCreate and onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public synchronized void stop(Context context) {
        Intent intent = new Intent(context, OldVpnService.class);
        intent.setAction(OldVpnService.ACTION_DEACTIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public synchronized VpnState getState(Context context) {
        return new VpnState(
                AppUtils.isVpnServicePrepared(context),
                OldVpnService.isActivated()
        );
    }

}
