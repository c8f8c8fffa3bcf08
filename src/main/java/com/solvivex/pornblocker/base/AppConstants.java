/*
 * Gathers the app's shared constants in one place: string keys, intent action strings,
 * notification ids, channel ids and names, request codes, small numbered sets of modes, and web
 * addresses. Every field is a compile-time constant, so code that uses one holds its literal
 * value. Renaming a field changes nothing at run time, but changing a string value means anything
 * matched or stored under the old text no longer matches. Within each numbered set the values are
 * distinct, so a switch over one set selects at most one case.
 */
package com.solvivex.pornblocker.base;

public class AppConstants {

    public static final int MAX_TRIAL_DAY = 3;
    /**
     * The three overlay values 0, 1 and 2 are distinct, and 0 stands for no overlay, so a stored
     * int matches exactly one of them.
     */
    public static final int OVERLAY_VALUE_NONE = 0;
    public static final int OVERLAY_VALUE_PANIC_MODE = 1;
    public static final int OVERLAY_VALUE_THRIVE_MODE = 2;
    /**
     * Notification ids 1 to 5 are all distinct, so posting under one id does not replace a
     * notification posted under another. The channel id strings below are a separate namespace
     * from these ints.
     */
    public static final int NOTIFICATION_DNS_CHANNEL_INT_ID = 1;
    public static final int NOTIFICATION_APPLOCK = 2;
    public static final int NOTIFICATION_THRIVE_PANIC_OVERLAY = 3;
    public static final int NOTIFICATION_BURROW_CHANNEL_INT_ID = 4;
    public static final int NOTIFICATION_UNINSTALL_ID = 5;
    /**
     * Channel ids and display names come in pairs. The first three ids share one prefix and differ
     * only in the trailing digit, so editing that digit would merge two channels.
     */
    public static final String NOTIFICATION_DNS_CHANNEL_ID = "DNSService_channel_1";
    public static final String NOTIFICATION_DNS_CHANNEL_NAME = "DNS Service";
    public static final String NOTIFICATION_APPLOCK_CHANNEL_ID = "DNSService_channel_2";
    public static final String NOTIFICATION_APPLOCK_CHANNEL_NAME = "App Lock";
    public static final String NOTIFICATION_THRIVE_PANIC_CHANNEL_ID = "DNSService_channel_3";
    public static final String NOTIFICATION_THRIVE_PANIC_CHANNEL_NAME = "Thrive & Panic Mode";
    public static final String NOTIFICATION_NORMAL_CHANNEL_ID = "NOTIFICATION_NORMAL_CHANNEL";
    public static final String NOTIFICATION_NORMAL_CHANNEL_NAME = "Normal Notifications";
    /**
     * Request codes 1 to 3 are distinct, so a handler comparing a returned code against them
     * matches at most one. The same numbers also appear among the notification ids, which live in
     * a separate space.
     */
    public static final int REQUEST_ACTIVITY_VPN = 1;
    public static final int REQUEST_CODE_OVERLAY = 2;
    public static final int REQUEST_CODE_USAGE_ACCESS = 3;
    /** The constant ACTION_TURN_ON_DISABLE_TEMPORARILY. */
    public static final String ACTION_TURN_ON_DISABLE_TEMPORARILY =
            "com.solvivex.pornblocker.TURN_ON_DISABLE_TEMPORARILY";
    public static final String ACTION_RESTART_DOH_VPN =
            "com.solvivex.pornblocker.RESTART_DOH_VPN";
    /**
     * Unlike the package-prefixed action strings above, this value has no prefix. The eleven ints
     * that follow, 1 to 11, are all distinct, so a switch over them picks exactly one case.
     */
    public static final String ACTION_ENTER_PIN_FLAG = "ACTION_ENTER_PIN_FLAG";
    public static final int ACTION_ENTER_PIN_SET_PIN = 1;
    public static final int ACTION_ENTER_PIN_TURN_OFF_EXTREME = 2;
    public static final int ACTION_ENTER_PIN_UNINSTALL_APP = 3;
    public static final int ACTION_ENTER_PIN_PREVENT_VPN = 4;
    public static final int ACTION_ENTER_PIN_TURN_OFF_BUDDY = 5;
    public static final int ACTION_ENTER_PIN_CHANGE_BUDDY = 6;
    public static final int ACTION_ENTER_PIN_CHANGE_PIN = 7;
    public static final int ACTION_ENTER_PIN_TURN_OFF_APPLOCK = 8;
    public static final int ACTION_ENTER_PIN_BACK_ACCESSIBILITY = 9;
    public static final int ACTION_ENTER_PIN_DISABLE_TEMPORARILY = 10;
    public static final int ACTION_ENTER_PIN_DISABLE_BURROW = 11;

    public static final String PROMO_URL =
            "https://lists.blocker.example/promo.txt";
    public static final String ACCOUNTABILITY_URL = "http://bit.ly/example-dev";
    public static final String LEGAL_URL =
            "https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit?usp=sharing";
    public static final String SUBSCRIPTION_URL = "https://user.blocker.example";
    public static final String FORGOT_PASSWORD_URL = "https://user.blocker.example/reset-password";
    public static final String SUPPORT_EMAIL = "support@blocker.example";
    public static final String FAQ_URL =
            "https://sites.google.com/view/example-faq/example-app";
    /**
     * Each FAQ link is built at compile time by appending text to FAQ_URL, so changing FAQ_URL
     * moves all six together. The first four add a query and a fragment, while the last two add
     * only a fragment.
     */
    public static final String FAQ_INTERNET_NOT_WORKING =
            FAQ_URL + "?authuser=0#h.p_KeokRkMk-nsh";
    public static final String FAQ_BLOCKER_NOT_WORKING =
            FAQ_URL + "?authuser=0#h.p_q9Md9LBLuFyA";
    public static final String FAQ_APP_ALWAYS_TURNS_OFF =
            FAQ_URL + "?authuser=0#h.p_wZDGgA9F-c4P";
    public static final String FAQ_I_CANNOT_UNINSTALL_APP =
            FAQ_URL + "?authuser=0#h.p_sXS2brC-qTKR";
    public static final String LEARN_CUSTOMIZE_PIN_PROTECT_URL =
            FAQ_URL + "#h.oafz1sku214x";
    public static final String LEARN_STREAK_URL =
            FAQ_URL + "#h.w7eanc3ptq67";
    public static final String FIRST_TIME = "FIRST_TIME";
    public static final String SHOW_UPGRADE_DIALOG = "SHOW_UPGRADE_DIALOG";
    public static final String IS_APPLOCK_ENABLED = "IS_APPLOCK_ENABLED";
    public static final String SHOW_SETTINGS_EXPERIMENTAL = "SHOW_SETTINGS_EXPERIMENTAL";
    public static final String PIN = "PIN";
    public static final String USER = "USER";
    public static final String CURRENT_IP = "CURRENT_IP";
    public static final String PREVIOUS_IP = "PREVIOUS_IP";
    public static final String CURRENT_IPS_V4_V6 = "CURRENT_IPS_V4_V6";
    public static final String PREVIOUS_IPS_V4_V6 = "PREVIOUS_IPS_V4_V6";
    public static final String LOCK = "LOCK";
    public static final String BUDDY = "BUDDY";
    public static final String MASTER_PIN = "MASTER_PIN";
    public static final String GENERIC_PIN = "0000";
    public static final String VPN = "VPN";
    /**
     * The value is 30000. Read in milliseconds, the unit of the duration below (15 * 60 * 1000 =
     * 900000 for 15 minutes), that is 30 seconds.
     */
    public static final long ACCESSIBILITY_TIMEOUT = 30000L;
    /** How long "disable temporarily" pauses protection: 15 minutes. */
    public static final long DISABLE_TEMPORARILY_DURATION = 15 * 60 * 1000L;
    public static final String USER_ACTION_VPN_BUTTON_STATUS = "USER_ACTION_VPN_BUTTON_STATUS";
    public static final String KEEP_ALIVE_VPN_ENABLED = "KEEP_ALIVE_VPN_ENABLED";
    public static final String NOTIFY_BUDDY_ENABLED = "NOTIFY_BUDDY_ENABLED";
    public static final String PREVENT_OVERRIDE_VPN_ENABLED = "PREVENT_OVERRIDE_VPN_ENABLED";
    public static final String DNS_OVER_HTTPS_ENABLED = "DNS_OVER_HTTPS_ENABLED";
    public static final String ENABLE_EMERGENCY_CALL_BUTTON = "ENABLE_EMERGENCY_CALL_BUTTON";
    public static final String SHOW_RE_ENABLE_VPN_OVERRIDE = "SHOW_RE_ENABLE_VPN_OVERRIDE";
    public static final String FORCE_STOP_PANIC_MODE = "FORCE_STOP_PANIC_MODE";
    public static final String EXTREME_DNS_ENABLED = "EXTREME_DNS_ENABLED";
    public static final String ULTRA_EXTREME_MODE_ENABLED = "ULTRA_EXTREME_MODE_ENABLED";
    public static final String FLAG_PANIC_SERVICE_RECEIVE = "FLAG_PANIC_SERVICE_RECEIVE";
    public static final String FLAG_THRIVE_SERVICE_RECEIVE = "FLAG_THRIVE_SERVICE_RECEIVE";
    public static final String FLAG_CLOSE_MAINACTIVITY = "FLAG_CLOSE_MAINACTIVITY";
    /**
     * The four streak types 0 to 3 are distinct ints, so a record's type matches only one
     * constant.
     */
    public static final int STREAK_TYPE_NORMAL = 0;
    public static final int STREAK_TYPE_URGE = 1;
    public static final int STREAK_TYPE_RELAPSE = 2;
    public static final int STREAK_TYPE_BEFORE = 3;
    /**
     * BaseActivity.onPause posts this string on the default EventBus, so subscribers receive the
     * exact text as the event.
     */
    public static final String ACTIVITY_PAUSED = "ACTIVITY_PAUSED";
    public static final String LAST_TIME_RECEIVE_INCIDENTS = "LAST_TIME_RECEIVE_INCIDENTS";
    /**
     * The field name and the stored text differ here: CUSTOM_BLOCK_LIST_SITE holds
     * "CUSTOM_BLOCK_LIST". DEFAULT_LIST below likewise holds camel-case text. Anything looking up
     * stored data must use the value, not the field name.
     */
    public static final String CUSTOM_BLOCK_LIST_SITE = "CUSTOM_BLOCK_LIST";
    public static final String WHITE_LISTED_APPS = "WHITE_LISTED_APPS";
    public static final String CUSTOM_BLOCK_LIST_KEYWORD = "CUSTOM_BLOCK_LIST_KEYWORD";
    public static final String CUSTOMIZE_PIN_PROTECT_KEYWORDS = "CUSTOMIZE_PIN_PROTECT_KEYWORDS";
    public static final String ALL_APP_PACKAGE_ON_DEVICE = "ALL_APP_PACKAGE_ON_DEVICE";
    /**
     * The deprecated and new app-lock defaults hold different texts, one without and one with the
     * _NEW suffix. Data written under one key is not seen when reading the other.
     */
    public static final String DEFAULT_BLOCK_LIST_APPLOCK_DEPRECATED = "DEFAULT_BLOCK_LIST_APPLOCK";
    public static final String DEFAULT_BLOCK_LIST_APPLOCK_NEW = "DEFAULT_BLOCK_LIST_APPLOCK_NEW";
    public static final String APP_LOCK_LIST = "APP_LOCK_LIST";
    public static final String APP_LOCK_WHITE_LIST = "APP_LOCK_WHITE_LIST";
    public static final String APP_LOCK = "APP_LOCK";
    public static final String DEFAULT_LIST = "defaultList";
    public static final String PROMO_MESSAGE = "PROMO_MESSAGE";
    public static final String PANIC_MODE_ENDED = "PANIC_MODE_ENDED";
    public static final String ACCESSIBILITY_INTERCEPT_LANG_ =
            "ACCESSIBILITY_INTERCEPT_LANG_";
    public static final String MESSAGE_RELOAD_STREAK = "MESSAGE_RELOAD_STREAK";
    public static final String MESSAGE_RELOAD_STREAK_START_TIME =
            "MESSAGE_RELOAD_STREAK_START_TIME";
    public static final String STREAK_START_TIME = "STREAK_START_TIME";
    public static final String PANIC_TIME_END_IN_MILLIS = "PANIC_TIME_END_IN_MILLIS";
    /**
     * These two values are lower case, unlike the upper-case keys around them. A case-sensitive
     * comparison treats "active" and "ACTIVE" as different.
     */
    public static final String ACTIVE = "active";
    public static final String INACTIVE = "inactive";
    public static final String TEMP_UID = "TEMP_UID";
    public static final String KEY_PREVENT_UNINSTALL =
            "KEY_PREVENT_UNINSTALL"; // on/off switch for prevent uninstall setting
    /**
     * REASON is followed by one numbered value, REASON_VPN_REVOKED, equal to 1.
     */
    public static final String REASON = "REASON";
    public static final int REASON_VPN_REVOKED = 1;
    /**
     * The topic strings below are all distinct, and matching on them is by exact text, including
     * case.
     */
    public static final String PRODUCTION_FCM_VPN_KEEP_ALIVE = "restartVPNKeepVPNAlive";
    public static final String INVALID_USER_FLUSH_IPADDRESSES_TOPIC = "flushIpAddressInvalidUser";
    public static final String PRODUCTION_FCM_OFFVPN_TOPIC = "turnOffVPN";
    public static final String PRODUCTION_FCM_RESTART_TOPIC = "restartVPN";
    public static final String DEVELOPMENT_FCM_OFFVPN_TOPIC = "TestFCM";
    public static final String PURITY_PACKAGE_NAME = "com.porn.blocker.purity.browser";
    public static final String RMDP_PACKAGE_NAME = "net.example.rmdp";

    /**
     * Like the other two action strings, this one starts with the package path, which keeps it
     * apart from actions that other apps define.
     */
    public static final String ACTION_RESTART_SERVICES =
            "com.solvivex.pornblocker.RESTART_SERVICES";

    public static final String REMEMBER_NOT_SHOW_PROTECT_OFF_DIALOG = "REMEMBER_NOT_SHOW_PROTECT_OFF_DIALOG";

    public static final String ENABLE_BLOCKING_POPULAR_BROWSER_APPS = "ENABLE_BLOCKING_POPULAR_BROWSER_APPS";
    public static final String ENABLE_BLOCKING_FUTURE_APPS = "ENABLE_BLOCKING_FUTURE_APPS";

    public static final String CUSTOM_DNS_RECORDS = "CUSTOM_DNS_RECORDS";
    public static final String CUSTOM_DNS_BLOCKING_ENABLED = "CUSTOM_DNS_BLOCKING_ENABLED";

    public static final String DEFAULT_BLOCKING_POPULAR_BROWSER_APPS_URL = "https://lists.blocker.example/gamblingappsandroidpackagename.txt";

    public static final String BLOCK_MODES_RECORDS = "BLOCK_MODES_RECORDS";

    public static final String EMAIL_FOR_CRASHLYTICS = "EMAIL_FOR_CRASHLYTICS";

}
