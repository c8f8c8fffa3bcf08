package com.solvivex.pornblocker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivex.pornblocker.base.App;

/**
 * Keep-alive: each time the screen turns on, the VPN is started again if it was switched on and
 * is not running. ScreenOnOffService registers and unregisters the one shared instance.
 */
public class ScreenOnReceiver extends BroadcastReceiver {
    private static ScreenOnReceiver receiver;

    public static synchronized BroadcastReceiver newInstance() {
        if (receiver == null) {
            receiver = new ScreenOnReceiver();
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            return;
        }
        LogWrapper.i("ScreenOnReceiver", "screen on");
        if (App.getInstance().preferenceUtil.getBooleanFromPreference(context, "KEEP_ALIVE_VPN_ENABLED", false)) {
            // startVpn itself checks the trial, the user's VPN switch and the VPN consent.
            AppUtils.startVpn(false);
        }
    }
}
