/*
 * Reacts to the app's device admin being turned off. If the buddy-notification preference is on,
 * it records an uninstall through FirebaseUtils. It then either opens the system uninstall screen
 * or, when isDisableOnly was set, only clears that flag. In both cases it posts
 * REQUEST_PIN_PROTECT_OFF on the default EventBus.
 */
package com.solvivex.pornblocker.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class AdminReciver extends DeviceAdminReceiver {

    /**
     * Static flag that lets one disable pass without the uninstall prompt; onDisabled resets it to
     * false after that disable.
     */
    public static boolean isDisableOnly = false;

    public AdminReciver() {
        super();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        PreferenceUtil pu = new PreferenceUtil();

        if (pu.getBooleanFromPreference(context, "NOTIFY_BUDDY_ENABLED", false))
            FirebaseUtils.addUninstall();
        if (!isDisableOnly) {
            Log.d("Uninstall====", "===YES===");
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
            Intent uninstallIntent = new Intent("android.intent.action.DELETE")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("package:gambling.site.blocker.goodbye.gambling"));
            context.startActivity(uninstallIntent);
        } else {
            isDisableOnly = false;
        }

        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.REQUEST_PIN_PROTECT_OFF, true));
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {

        Log.d("Uninstall====", "===request===");
        return super.onDisableRequested(context, intent);

    }
}
