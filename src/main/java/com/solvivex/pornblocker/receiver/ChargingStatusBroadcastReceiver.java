package com.solvivex.pornblocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.utils.LogWrapper;

public class ChargingStatusBroadcastReceiver extends BroadcastReceiver {

    public static volatile ChargingStatusBroadcastReceiver receiver = null;

    /**
     * Creates the instance on first call and returns that same object afterwards, without locking.
     */
    public static ChargingStatusBroadcastReceiver newInstance() {
        if (receiver == null) {
            receiver = new ChargingStatusBroadcastReceiver();
        }
        return receiver;
    }

    public ChargingStatusBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogWrapper.i("appDebug", "receive : ChargingStatusBroadcastReceiver");
        // Does nothing when the trial is over and inactive.
        if (App.getInstance().isTrialOverAndInactive()) {
            return;
        }
        processFlushRemoteIpAddresses();
    }

    public static void processFlushRemoteIpAddresses() {
    }
}
