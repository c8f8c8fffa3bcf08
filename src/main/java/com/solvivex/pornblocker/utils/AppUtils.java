/*
 * Static helpers shared by the app's screens and services. Permission checks read system services
 * (accessibility settings, app ops, overlay, device admin) together with flags on the App
 * singleton and its preferences, and combine them to decide whether each protection feature counts
 * as on. The VPN helpers make sure only the selected controller runs: the DoH VpnController when
 * DNS_OVER_HTTPS_ENABLED is set, otherwise NormalVpnController. The DoH URL is built from a base
 * address cached in App.doHBaseAddress plus the current user id. The rest are small URL, list,
 * random-pick, date, file and keyboard utilities.
 */
package com.solvivex.pornblocker.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import com.bugfender.sdk.Bugfender;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.model.CustomDns;
import com.solvivex.pornblocker.model.Device;
import com.solvivex.pornblocker.model.DnsServer;
import com.solvivex.pornblocker.model.MyIP;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.goDoH.sys.VpnController;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class AppUtils {
    public final static String TAG = AppUtils.class.getName();

    /**
     * Adds three calendar days to the current time in the default time zone, keeping the current
     * time of day.
     */
    public static Date getExpireDate() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 3);
        return calendar.getTime();
    }


    /**
     * Returns a three-state Boolean. It is null when there is no context or no
     * ConnectivityManager, true as soon as any network reports VPN transport, and false otherwise,
     * so callers must check for null before unboxing.
     */
    public static Boolean isAVPNConnected(Context context) {
        if (context == null) return null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return null;
        Network[] networks = manager.getAllNetworks();
        LogWrapper.i(TAG, "Network count: " + networks.length);
        for (Network network : networks) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true;
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context, Class<?> accessibilityServiceClass) {
        final ComponentName expectedComponentName = new ComponentName(context, accessibilityServiceClass);

        // The setting holds flattened component names separated by colons, and it is null when no
        // service is enabled.
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null) return false;

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);
        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // Malformed entries unflatten to null and are skipped. Comparing ComponentName objects
            // also matches entries written in the short "pkg/.Class" form.
            final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null && enabledService.equals(expectedComponentName)) return true;
        }
        return false;
    }


    /**
     * All three must hold: the App admin flag, the App lock flag and the enabled accessibility
     * service.
     */
    public static boolean isPinProtectOn(Context context) {
        return App.getInstance().getAdmin() && App.getInstance().getLock() && isAccessibilityEnabled(context, MyAccessibilityService.class);
    }

    /**
     * Same gate as isPartlyNewAppLockOn, plus the IS_APPLOCK_ENABLED preference, which defaults to
     * false.
     */
    public static boolean isNewAppLockOn(Context context) {
        return isAccessibilityEnabled(context, MyAccessibilityService.class)
                && App.getInstance().getLock() && App.getInstance().preferenceUtil.getBooleanFromPreference(context, "IS_APPLOCK_ENABLED", false);
    }

    public static boolean isPartlyNewAppLockOn(Context context) {
        return isAccessibilityEnabled(context, MyAccessibilityService.class) && App.getInstance().getLock();
    }

    /**
     * This path relies on overlay and usage-stats permissions instead of accessibility, and it
     * also needs the admin flag and a stored pin.
     */
    public static boolean isOldAppLockOn(Context context) {
        return App.getInstance().getAdmin() && hasDrawOverlayPermission(context) && hasUsageStatsPermission(context) && App.getInstance().getPin() != null;
    }


    /**
     * Returns false only when one of the app locks is active and the lock list contains that
     * package key. It returns true when no lock is active or the list is null.
     */
    public static boolean possibleToCheckUpdate(Context context) {
        if (isNewAppLockOn(context) || isOldAppLockOn(context)) {
            HashMap<String, String> appLockList = App.getInstance().getAppLockList();
            if (appLockList != null) {
                return !appLockList.containsKey("com.android.vending");
            }
        }
        return true;
    }

    public static boolean isBurrowDoHOn(Context context) {
        return App.getInstance().preferenceUtil.getBooleanFromPreference(context, "DNS_OVER_HTTPS_ENABLED", false);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // A missing AppOpsManager is treated as MODE_ALLOWED, so the check passes.
        int mode = appOps != null
                ? appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName())
                : AppOpsManager.MODE_ALLOWED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasDrawOverlayPermission(Context context) {
        // Before API 23 overlay permission is granted at install time, so it counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void uninstallPackage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_DELETE);
        // NEW_TASK is required when the context is not an Activity, for example the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:gambling.site.blocker.goodbye.gambling"));
        context.startActivity(intent);
    }

    /**
     * Returns true only when the package is exempt from battery optimizations. Below API 23, or
     * when PowerManager is missing, the result is false.
     */
    public static boolean checkBatteryOptimized() {
        PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return powerManager.isIgnoringBatteryOptimizations("gambling.site.blocker.goodbye.gambling");
        }
        return false;
    }

    public static boolean isMeetOverrideVPNConditions(Context context) {
        // Below Android 10 the conditions count as met with no permission check. From Android 10
        // on, either overlay permission or the accessibility service is enough.
        boolean belowAndroid10 = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        if (belowAndroid10) return true;
        boolean canDrawOverlays = hasDrawOverlayPermission(context);
        boolean accessibilityEnabled = isAccessibilityEnabled(context, MyAccessibilityService.class);
        return canDrawOverlays || accessibilityEnabled;
    }

    // block mode: 0 is normal, 1 is extreme, 2 is ultra
    public static int getBlockMode() {
        // The ultra check runs last, so if both preferences are true the result is
        // BLOCK_MODE_ULTRA.
        int mode = CustomBlacklistConfig.BLOCK_MODE_NORMAL;
        if (App.getInstance().preferenceUtil.getBooleanFromPreference(App.getInstance(), "EXTREME_DNS_ENABLED", false)) {
            mode = CustomBlacklistConfig.BLOCK_MODE_EXTREME;
        }
        if (App.getInstance().preferenceUtil.getBooleanFromPreference(App.getInstance(), "ULTRA_EXTREME_MODE_ENABLED", false)) {
            mode = CustomBlacklistConfig.BLOCK_MODE_ULTRA;
        }
        return mode;
    }

    public static String getHost(String url) {
        if (url == null || url.length() == 0 || !url.contains(".")) return "";
        int dslash = url.indexOf("//");
        // With no "//" the host is taken to start at index 0, so "example.com/x" gives
        // "example.com".
        if (dslash == -1) dslash = 0;
        else dslash += 2;
        int end = url.indexOf('/', dslash);
        end = end >= 0 ? end : url.length();
        int port = url.indexOf(':', dslash);
        // The port cut applies only when a ':' comes before the path slash, so a ':' inside the
        // path is ignored.
        end = (port > 0 && port < end) ? port : end;
        return url.substring(dslash, end);
    }

    public static boolean isVpnServicePrepared(Context context) {
        try {
            // prepare returns null once the user has granted VPN consent. Any exception is
            // reported as not prepared.
            return VpnService.prepare(context.getApplicationContext()) == null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String validateURL(String url) {
        String host = getHost(url.toLowerCase(Locale.getDefault()).trim());
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static List<String> getAvailableSavedIps() {
        List<String> ips = new ArrayList<>();
        // The stored JSON holds the last known IPv4 and IPv6 addresses.
        String json = App.getInstance().preferenceUtil.getFromPreference(App.getInstance(), "CURRENT_IPS_V4_V6", "", false);
        MyIP myIP = new Gson().fromJson(json, MyIP.class);
        // When the stored JSON yields no object the list is empty. Otherwise it holds up to two
        // entries, IPv4 first.
        if (myIP == null) return ips;
        if (myIP.getIpv4() != null) ips.add(myIP.getIpv4());
        if (myIP.getIpv6() != null) ips.add(myIP.getIpv6());
        return ips;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name counts, so the app's other
            // processes are ignored.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void revokeDeviceAdmin() {
        ComponentName mAdminReceiver = new ComponentName(App.getInstance(), AdminReciver.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) App.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager != null) {
            // The static flag is set before removal is requested, so it is already in place when
            // the receiver reacts to the admin being disabled.
            AdminReciver.isDisableOnly = true;
            devicePolicyManager.removeActiveAdmin(mAdminReceiver);
        }
    }

    /**
     * Only connected networks whose interface name contains "tun" contribute. A later matching
     * network overwrites an earlier one. When nothing matches, the DnsServer comes back unfilled.
     */
    public static DnsServer getCurrentNetworkDns() {
        DnsServer dnsServer = new DnsServer();
        ConnectivityManager connectivity_manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity_manager != null) {
            for (Network network : connectivity_manager.getAllNetworks()) {
                NetworkInfo network_info = connectivity_manager.getNetworkInfo(network);
                if (network_info != null && network_info.isConnected()) {
                    LinkProperties link_properties = connectivity_manager.getLinkProperties(network);
                    if (link_properties == null) continue;
                    String name = link_properties.getInterfaceName();
                    if (!TextUtils.isEmpty(name) && name.contains("tun")) {
                        List<InetAddress> dnses = link_properties.getDnsServers();
                        if (dnses.size() > 0) {
                            // With a single DNS address, primary and secondary both get it. A
                            // second address then replaces the secondary.
                            dnsServer.setPrimaryDns(dnses.get(0).getHostAddress());
                            dnsServer.setSecondaryDns(dnses.get(0).getHostAddress());
                        }
                        if (dnses.size() > 1) {
                            dnsServer.setSecondaryDns(dnses.get(1).getHostAddress());
                        }
                    }
                }
            }
        }
        return dnsServer;
    }

    /**
     * Both null counts as equal, and exactly one null as unequal. The comparison works as a set
     * comparison through mutual removeAll, so order and duplicates are ignored: [a, a, b] equals
     * [b, a].
     */
    @SuppressWarnings("rawtypes")
    public static boolean isListsEquals(List list1, List list2) {
        if (list1 == null && list2 != null) {
            return false;
        }
        if (list1 != null && list2 == null) {
            return false;
        }
        if (list1 == null) {
            return true;
        }
        List temp1, temp2;
        temp1 = new ArrayList(list1);
        temp2 = new ArrayList(list2);
        temp1.removeAll(list2);
        temp2.removeAll(list1);
        return temp1.size() == 0 && temp2.size() == 0;
    }

    public static boolean meetAllConditionsToMaintanceIpAddress() {
        boolean isTrialEnd = App.getInstance().isTrialOverAndInactive();
        boolean customDNS = App.getInstance().preferenceUtil.getBooleanFromPreference(App.getInstance(), "CUSTOM_DNS_BLOCKING_ENABLED", false);
        boolean isVpnOn = NormalVpnController.getInstance().getState(App.getInstance()).on;
        // All three must hold: the trial is still active, custom DNS blocking is enabled, and the
        // normal (non-DoH) VPN is on.
        return !isTrialEnd && customDNS && isVpnOn;

    }

    public static boolean isAppVersionEquals(String thriveAppVersion) {
        if (thriveAppVersion == null) return false;
        // This is an exact string match against a fixed version, so "2.3.0" does not match.
        return thriveAppVersion.equals("2.3");
    }

    public static boolean isDeviceExist(List<Device> deviceList) {
        if (deviceList == null || deviceList.size() == 0) return false;
        final Device thisDevice = Device.getThisDevice();
        for (Device device : deviceList) {
            // Matching relies on Device's equals. A null or empty list returns false before the
            // current device is built.
            if (Objects.equals(device, thisDevice)) {
                return true;
            }
        }
        return false;
    }


    public static DnsServer getNormalDnsAddress() {
        return App.getInstance().getDNSServers();
    }

    /**
     * A forced start always goes through startVpn. Otherwise startVpn runs only when the selected
     * mode's VPN is not already on, so a running selected VPN is not restarted. If the other VPN
     * is running, startVpn stops it.
     */
    public static void startVpn(boolean shouldForceStart) {
        if (shouldForceStart) {
            startVpn();
        } else {
            //do not start if user already connect to burrow dns or normal dns and trying to start other dns
            Context context = App.getInstance();
            boolean isBurrowDoHConnected = VpnController.getInstance().getState(context).on;
            boolean isNormalDnsConnected = NormalVpnController.getInstance().getState(context).on;
            if (isBurrowDoHOn(context)) {
                if (!isBurrowDoHConnected) startVpn();
            } else {
                if (!isNormalDnsConnected) startVpn();
            }
        }
    }

    public static void startVpn() {
        //do not start if trial is end
        Context context = App.getInstance();

        // The gates run in order: trial, the "disable temporarily" pause (AutoStart clears it
        // before it starts the VPN again), then the user's VPN toggle, then VPN consent. Failing
        // any gate leaves both VPNs as they were.
        if (App.getInstance().isTrialOverAndInactive()) return;
        if (App.getInstance().disableFunctionsTemporarily) return;

        if (!App.getInstance().preferenceUtil.getBooleanFromPreference(context, "USER_ACTION_VPN_BUTTON_STATUS", false))
            return;

        // A non-null intent means consent still has to be asked for, and that cannot happen here,
        // so nothing starts.
        Intent prepare = VpnService.prepare(context);
        if (prepare != null) {
            LogWrapper.i("devLog", "Vpn prepare intent != null");
            return;
        }

        LogWrapper.i("devLog", "Vpn prepare intent == null");

        boolean isBurrowDoHConnected = VpnController.getInstance().getState(context).on;
        boolean isNormalDnsConnected = NormalVpnController.getInstance().getState(context).on;
        //burrow DoH is selected: stop the normal vpn if it runs, then start DoH
        if (isBurrowDoHOn(context)) {
            // The other controller is stopped before the selected one starts, so both tunnels are
            // never running at once.
            if (isNormalDnsConnected) NormalVpnController.getInstance().stop(context);
            VpnController.getInstance().start(context);
        }
        //normal dns is selected: stop the DoH vpn if it runs, then start normal
        else {
            if (isBurrowDoHConnected) VpnController.getInstance().stop(context, true);
            NormalVpnController.getInstance().start(context);
        }
    }

    public static void stopVpn() {
        Context context = App.getInstance().getApplicationContext();

        // Both states are read before either stop, so both VPNs are stopped if both report on.
        boolean isBurrowDoHConnected = VpnController.getInstance().getState(context).on;
        boolean isNormalDnsConnected = NormalVpnController.getInstance().getState(context).on;
        if (isBurrowDoHConnected)
            VpnController.getInstance().stop(App.getInstance(), true);
        if (isNormalDnsConnected)
            NormalVpnController.getInstance().stop(App.getInstance());
    }

    public static void updateUserInfo() {
        User user = App.getInstance().getUser_2();
        if (user != null) {
            // The email is attached to Bugfender on every call with a cached user, even when no
            // update is needed.
            Bugfender.setDeviceString("email", user.getEmail());
            // This flag is fixed at false, so only a missing device entry triggers the user-info
            // fetch and the device update.
            final boolean needUpdatePlatform = false;
            final boolean needUpdateDeviceInfo = !AppUtils.isDeviceExist(user.getDevices());
            if (needUpdatePlatform || needUpdateDeviceInfo) {
                FirebaseUtils.getUserInfo(new FirebaseUtils.OnGetUserInfoListener() {
                    @Override
                    public void onSuccess(User user, String userDocId) {
                        if (needUpdatePlatform) {
                            FirebaseUtils.updateAppVersion(userDocId);
                        }
                        if (needUpdateDeviceInfo) {
                            FirebaseUtils.updateDeviceInfo(userDocId, user);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogWrapper.e("devLog-getUserinfo", e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Returns null for an empty list, the same element twice for a single element, and otherwise
     * two different elements.
     */
    public static String[] random2ItemInList(List<String> list) {
        String[] item = new String[2];
        if (list.size() == 0) {
            return null;
        } else if (list.size() == 1) {
            item[0] = list.get(0);
            item[1] = list.get(0);
            return item;
        } else {
            Random random = new Random();
            int i1, i2;
            i1 = getRandomWithExclusion(random, 0, list.size());
            // For example, with size 5 and i1 = 2, nextInt(4) is drawn. A draw of 3 is not below
            // 2, so it shifts to 4. Index 2 is never picked twice.
            i2 = getRandomWithExclusion(random, 0, list.size(), i1);
            item[0] = list.get(i1);
            item[1] = list.get(i2);
        }
        return item;
    }

    /**
     * Draws from [start, end) with the excluded values removed. It picks in a range shrunk by the
     * number of exclusions, then moves up by one past each exclusion at or below the value.
     * Exclusions must be in ascending order and inside the range for the shift to land correctly.
     */
    public static int getRandomWithExclusion(Random rnd, int start, int end,
                                             int... exclude) {
        int random;
        random = start + rnd.nextInt(end - start - exclude.length);
        for (int ex : exclude) {
            if (random < ex) {
                break;
            }
            random++;
        }
        return random;
    }


    public static String getLanguageCode(Locale locale) {
        // Locale may report the legacy codes iw, in and ji. These map to uppercase HE, ID and YI,
        // while every other language is returned as reported.
        String s = locale.getLanguage();
        if (s.equalsIgnoreCase("IW"))
            return "HE";
        if (s.equalsIgnoreCase("IN"))
            return "ID";
        if (s.equalsIgnoreCase("JI")) return "YI";
        return s;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. Returns
     * null when opening or reading throws IOException.
     */
    public static String loadJsonFromAsset(Context context, String jsonName) {
        String json;
        try {
            InputStream inputStream = context.getAssets().open(jsonName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Compares year and day of year, each in its own calendar's time zone.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static void delete(File file)
            throws IOException {

        // Deletion is depth-first, so a directory is emptied before its own delete is attempted.
        if (file.isDirectory()) {
            //recursive delete of the directory contents
            File[] files = file.listFiles();
            for (File child : files) {
                delete(child);
            }
        }

        if (!file.delete()) {
            // The first failure aborts the walk, so entries not yet visited stay on disk.
            throw new FileNotFoundException("Failed to delete file: " + file);
        }
    }

    /**
     * Mutates the passed calendar in place and returns that same instance for chaining.
     */
    public static Calendar setTimeToMidnight(Calendar calendar) {
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar;
    }

    public static float dpToPx(float dp, Context context) {
        // For example, 16 dp at a display density of 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Shows the keyboard if it's hidden or informs the OS that
     * we want the keyboard to show up (when the user next focuses
     * on the EditText).
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Toggles the soft keyboard in order to close it.
     *
     * @param context represents your parent activity
     */
    public static void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


    public static String getUserId() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The result is "" when no Firebase user is signed in.
        String userId = firebaseUser != null ? firebaseUser.getUid() : "";

        if (!TextUtils.isEmpty(userId)) {
            User user = App.getInstance().getUser_2();
            // When signed in, the cached User's id is preferred, and the Firebase uid is used only
            // if no User is cached.
            userId = (user != null) ? user.getUserId() : userId;
        }
        return userId;
    }

    /**
     * Picks a random entry from the custom DoH list in CUSTOM_DNS_RECORDS, or the default pool
     * address when there is no list or it is empty. The choice is stored in App.doHBaseAddress,
     * where getGoDohUrl reads it.
     */
    public static void generateNewDoHAddress() {
        String customDnsJson = App.getInstance().preferenceUtil.getFromPreference(App.getInstance(), "CUSTOM_DNS_RECORDS", null, false);
        CustomDns customDns = CustomDns.toObject(customDnsJson);
        boolean isGenerateDefaultDoh = true;
        if (customDns != null) {
            List<String> dohList = customDns.getDnsOverHttps();
            if (dohList != null && dohList.size() > 0) {
                isGenerateDefaultDoh = false;
                Random rand = new Random();
                int index = rand.nextInt(dohList.size());
                App.getInstance().doHBaseAddress = dohList.get(index);
            }
        }
        if (isGenerateDefaultDoh) {
            App.getInstance().doHBaseAddress = "https://doh-primary-pool.example/";
        }
    }

    public static String getGoDohUrl() {
        String baseAddress = App.getInstance().doHBaseAddress;
        if (baseAddress == null) {
            // The base address is filled lazily on first use, then the method recurses. The
            // recursion ends once a non-null base address is stored.
            generateNewDoHAddress();
            return getGoDohUrl();
        }
        // The user id is appended directly, so the base address is expected to end with '/'.
        String url = baseAddress + AppUtils.getUserId();
        return strip(url);
    }

    public static String strip(String url) {
        return url.replaceAll("\\{[^}]*\\}", "");
    }

    public static void clickConsentUrl() {
        String url = "https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit?usp=sharing";
        CommonUtils.openBrowser(App.getInstance(), url);
    }

    /**
     * Takes a zero-based month index as in Calendar.MONTH. September is "Sept", and any index
     * outside 0–11 gives "NOTHING".
     */
    public static String getMonth(int i) {
        switch (i) {
            case 0:
                return "Jan";
            case 1:
                return "Feb";
            case 2:
                return "Mar";
            case 3:
                return "Apr";
            case 4:
                return "May";
            case 5:
                return "Jun";
            case 6:
                return "Jul";
            case 7:
                return "Aug";
            case 8:
                return "Sept";
            case 9:
                return "Oct";
            case 10:
                return "Nov";
            case 11:
                return "Dec";
        }
        return "NOTHING";
    }
}
