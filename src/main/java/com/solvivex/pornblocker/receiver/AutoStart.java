/*
 * Restarts blocking after boot, after an app update and on the app's own RESTART_SERVICES action,
 * by starting the VPN and setting the app-lock service to match preferences. After an update it
 * also flushes the stored remote IPs when the trial is over and inactive. A separate
 * TURN_ON_DISABLE_TEMPORARILY action ends a temporary disable, restarts the VPN and replaces the
 * PIN with a new random one.
 */
package com.solvivex.pornblocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.security.SecureRandom;
import java.util.Locale;

public class AutoStart extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored, which also keeps the equals calls below from
        // throwing.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
                || intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")
                || intent.getAction().equals("com.solvivex.pornblocker.RESTART_SERVICES")
        ) {
            if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
                processFlushRemoteIpAddresses();
            }
            startVPN(context);
            switchAppLock(context, true);
        }

        if (intent.getAction().equals("com.solvivex.pornblocker.TURN_ON_DISABLE_TEMPORARILY")) {
            LogWrapper.i("appDebug", "disableFunctionsTemporarily resume");
            App.getInstance().disableFunctionsTemporarily = false;
            startVPN(context);

            // Reset the PIN to a random 4-digit value
            SecureRandom rng = new SecureRandom();

            // nextInt(10000) gives 0 to 9999 and %04d pads it with zeros, so 42 becomes "0042" and
            // the PIN always has four digits.
            int number = rng.nextInt(10000);
            FirebaseUtils.setPin(context, String.format(Locale.US, "%04d", number), null);
        }

    }

    private void processFlushRemoteIpAddresses() {
        // The flush runs only when the trial is over and inactive, which is the case that
        // ChargingStatusBroadcastReceiver.onReceive skips.
        if (App.getInstance().isTrialOverAndInactive()) {
            ChargingStatusBroadcastReceiver.processFlushRemoteIpAddresses();
        }
    }

    public void startVPN(Context context) {
        AppUtils.startVpn();
    }

    private void switchAppLock(Context context, boolean turnOn) {
        Intent serviceIntent = new Intent(context, AppLockService.class);
        // When the new app lock is on, the older AppLockService is stopped whatever turnOn is.
        // Otherwise the service starts only if the old lock is enabled, as a foreground service
        // from Android O on, where background service starts are restricted.
        if (AppUtils.isNewAppLockOn(context)) {
            serviceIntent.setAction("applock_stop");
            LogWrapper.i("appDebug-applock", "stop service sent");
            context.stopService(serviceIntent);
        } else {
            if (turnOn) {
                if (AppUtils.isOldAppLockOn(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                }
            } else {
                context.stopService(serviceIntent);
            }
        }
    }
}
