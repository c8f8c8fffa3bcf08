/*
 * Keeps a stored JSON list of installed package names in step with removals. On
 * ACTION_PACKAGE_FULLY_REMOVED it drops the package from that list in preferences and from
 * App.allApps. Other actions, intents without data and a missing stored list are ignored, and
 * newInstance returns one shared receiver.
 */
package com.solvivex.pornblocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageUninstallReceiver extends BroadcastReceiver {

    public static volatile PackageUninstallReceiver receiver = null;

    public static PackageUninstallReceiver newInstance() {
        if (receiver == null) {
            receiver = new PackageUninstallReceiver();
        }
        return receiver;
    }

    public PackageUninstallReceiver() {

    }

    /**
     * Only full removals count; the package replacement during an app update does not send this
     * action.
     */
    private List<String> acceptedAction = Arrays.asList(
            Intent.ACTION_PACKAGE_FULLY_REMOVED
    );

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() == null) {
            return;
        }

        if (!acceptedAction.contains(intent.getAction())) {
            return;
        }

        LogWrapper.i("PackageUninstall", intent.getAction() + " | " + intent.getDataString());
        String dataString = intent.getDataString();
        if (dataString == null) {
            return;
        }
        // Turns "package:com.example.app" into "com.example.app".
        String packageName = dataString.replace("package:", "");
        String allAppsPackageOnDeviceStr = App.getInstance().preferenceUtil.getFromPreference(context, "ALL_APP_PACKAGE_ON_DEVICE", null, false);
        if (allAppsPackageOnDeviceStr != null) {
            Gson gson = new Gson();
            ArrayList<String> allApps = gson.fromJson(allAppsPackageOnDeviceStr, new TypeToken<ArrayList<String>>(){}.getType());
            // remove returns false for a package that was not in the list, so the preference is
            // rewritten and App.allApps replaced only when an entry was actually removed.
            if (allApps.remove(packageName)) {
                LogWrapper.i("PackageUninstall", "Successfully remove " + packageName + " from the list");
                App.getInstance().preferenceUtil.saveToPreferenceImmediately(context, "ALL_APP_PACKAGE_ON_DEVICE", gson.toJson(allApps), false);
                App.getInstance().allApps = allApps;
            }
        }
    }
}
