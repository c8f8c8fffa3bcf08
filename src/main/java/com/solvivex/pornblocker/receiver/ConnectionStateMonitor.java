/*
 * Watches for cellular or Wi-Fi networks becoming available. For each one it looks up the device's
 * public IP, keeps the current and previous values in preferences and, when the IP maintenance
 * conditions hold, reports the current IP through FirebaseUtils.updateCurrentIp. Nothing happens
 * until enable registers the callback with a Context, and lookups are skipped when the trial is
 * over and inactive.
 */
package com.solvivex.pornblocker.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.MyIP;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.Ipify;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.io.IOException;

import org.json.JSONException;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {
    private final NetworkRequest networkRequest;

    public ConnectionStateMonitor() {
        // Listing both transports on one builder makes the request match a network of either type.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
    }

    public void enable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerNetworkCallback(networkRequest, this);
        }
    }

    @Override
    public void onAvailable(Network network) {
        LogWrapper.i(getClass().getSimpleName(), "onAvailable");
        if (App.getInstance().isTrialOverAndInactive()) {
            return;
        }
        getIpAndSync();
    }

    /**
     * synchronized, so overlapping onAvailable calls run one lookup at a time; the 5-second sleep
     * delays the query and blocks the callback thread meanwhile.
     */
    private synchronized void getIpAndSync () {
        String ip = null;
        try {
            Thread.sleep(5000);
            ip = Ipify.getPublicIpOkHttp(false);
        } catch (IOException | JSONException | InterruptedException e) {
            e.printStackTrace();
        }

        // A failed lookup or an interrupted sleep leaves ip null, and nothing is saved or sent.
        if (ip != null) {
            MyIP myIP = new MyIP(ip, null);
            LogWrapper.i(getClass().getSimpleName(), "ip: " + myIP);
            // CURRENT moves into PREVIOUS only when the JSON changes; for example, stored
            // {"Ipv4":"A"} and a new address B leave PREVIOUS as the A JSON and CURRENT as the B
            // JSON, while an unchanged IP leaves both keys as they are.
            if (!App.getInstance().preferenceUtil
                    .getFromPreference(App.getInstance(), "CURRENT_IPS_V4_V6", "", false)
                    .equals(myIP.toString())) {
                App.getInstance().preferenceUtil.saveToPreference(App.getInstance(),
                        "PREVIOUS_IPS_V4_V6",
                        App.getInstance().preferenceUtil.getFromPreference(App.getInstance(), "CURRENT_IPS_V4_V6", "", false), false);
                App.getInstance().preferenceUtil.saveToPreference(App.getInstance(), "CURRENT_IPS_V4_V6", myIP.toString(), false);
            }
            // The update is sent even when the IP is unchanged, as long as the maintenance
            // conditions hold.
            if (AppUtils.meetAllConditionsToMaintanceIpAddress()) {
                FirebaseUtils.updateCurrentIp(myIP);
            }
        }
    }
}
