/*
 * Refreshes the IP addresses tied to the user's custom blacklist each time it receives a
 * broadcast, unless the trial is over and inactive. newInstance hands out one shared receiver, and
 * AutoStart also calls the static flush routine.
 */
package com.solvivex.pornblocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.util.ArrayList;
import java.util.List;

public class ChargingStatusBroadcastReceiver extends BroadcastReceiver {

    /**
     * Lazily created shared instance; volatile makes a receiver created on one thread visible to
     * other threads.
     */
    public static volatile ChargingStatusBroadcastReceiver receiver = null;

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
        if (App.getInstance().isTrialOverAndInactive()) {
            return;
        }
        processFlushRemoteIpAddresses();
    }

    /**
     * Empties the IP addresses stored with the user's custom blacklist, so stale ones stop being
     * filtered as this user's, then puts the current ones back when IP maintenance applies (an
     * invalid user's list stays empty).
     */
    public static void processFlushRemoteIpAddresses() {
        User user = App.getInstance().getUser_2();
        if (user == null) {
            return;
        }
        // An empty IP list, with null domain lists, is sent first, so the stored addresses are
        // cleared even if the second update below is skipped.
        FirebaseUtils.updateCustomBlacklist(new CustomBlacklistConfig(AppUtils.getBlockMode(), null, new ArrayList<>(), user.getUserId(), null));
        List<String> ips = AppUtils.getAvailableSavedIps();
        // Two separate updates are sent, a clear and then a restore; with saved IPs [a, b], the
        // stored list goes from [] to [a, b].
        if (AppUtils.meetAllConditionsToMaintanceIpAddress() && !ips.isEmpty()) {
            FirebaseUtils.updateCustomBlacklist(new CustomBlacklistConfig(AppUtils.getBlockMode(), null, ips, user.getUserId(), null));
        }
    }
}
