/*
 * Starts the shared services in onCreate: reporting, Firebase, Realm, ViewPump and the runtime
 * receivers, plus the Firestore listeners when a user is already signed in. Each listen method
 * removes its earlier registration before adding a new one. Most listeners write what arrives into
 * preferences as Gson JSON through writeJson, so getters such as getUser_2, getPin or
 * getAppLockList return the last server state without a network call. Incidents are mirrored into
 * Realm instead. Other code reaches the object through the static instance, which onCreate sets
 * first, so getInstance returns null before the application is created.
 */
package com.solvivex.pornblocker.base;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.work.Configuration;

import com.bugfender.sdk.Bugfender;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivex.pornblocker.BuildConfig;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.database.IncidentTbl;
import com.solvivex.pornblocker.database.RealmUtils;
import com.solvivex.pornblocker.model.AppLock;
import com.solvivex.pornblocker.model.Buddy;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.model.CustomDns;
import com.solvivex.pornblocker.model.CustomPinProtectConfig;
import com.solvivex.pornblocker.model.DnsServer;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.receiver.ChargingStatusBroadcastReceiver;
import com.solvivex.pornblocker.receiver.ConnectionStateMonitor;
import com.solvivex.pornblocker.receiver.PackageUninstallReceiver;
import com.solvivex.pornblocker.service.asynctask.FlushIpAddressAsyncTask;
import com.solvivex.pornblocker.service.asynctask.PinProtectTimerAsyncTask;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;

import io.github.inflationx.viewpump.ViewPump;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application object. It holds the Firestore collections, the signed-in user's data (cached
 * in preferences under the AppConstants keys, so it outlives the process), the snapshot listeners
 * that keep that cache in step with Firestore, and the state that services and screens share.
 */
public class App extends Application implements Configuration.Provider {
    /**
     * Null until onCreate runs, so anything calling getInstance before the application exists gets
     * null.
     */
    public static App instance;

    /**
     * Created at the top of onCreate; every preference read and write here goes through it,
     * including the JSON cache in readJson and writeJson.
     */
    public PreferenceUtil preferenceUtil;
    public FirebaseAuth mAuth;

    /**
     * Bound once in initFirestore; the listeners below and other callers build document references
     * from these.
     */
    public CollectionReference mFirestoreUsers;
    public CollectionReference mFirestorePin;
    public CollectionReference mFirestoreApplock;
    public CollectionReference mFirestoreThrive;
    public CollectionReference mFirestoreBuddyList;
    public CollectionReference mFirestoreUninstall;
    public CollectionReference mFirestoreOffVPN;
    public CollectionReference mFirestoreExperimentalFeatures;
    public CollectionReference mFirestoreCustomBlacklist;
    public CollectionReference mFirestoreDefaultBlacklist;
    public CollectionReference mFirestoreStreaks;
    public CollectionReference mFirebaseFirestoreIncidents;
    public CollectionReference mFirestorePinProtect;
    /** Holds the document "skipVpn" whose packageName array lists apps kept out of the VPN. */
    public CollectionReference mFirestoreWhitelist;

    /** True only between a BaseActivity's onResume and onPause. */
    public boolean isActivityVisible;
    public boolean disableFunctionsTemporarily;
    public boolean requestingVPNPermission;
    public String doHBaseAddress;
    /** Packages installed when the user last saved the app-lock list (future-app blocking). */
    public ArrayList<String> allApps = new ArrayList<>();
    /**
     * Replaced rather than filled in place by loadDefaultBlocklist; it stays empty until a list
     * has been stored under DEFAULT_BLOCK_LIST_APPLOCK_NEW.
     */
    public Set<String> defaultPopularBrowserApps = new HashSet<>();

    /**
     * One Gson for every readJson and writeJson call, so the cached JSON format follows its
     * default settings.
     */
    private final Gson gson = new Gson();
    /**
     * Kept so getRealmConfig hands out the same configuration that was set as Realm's default.
     */
    private RealmConfiguration realmConfiguration;

    /**
     * Single listener slots: setting a new one replaces the old, and notifyListener skips an empty
     * slot.
     */
    private CallBacks.OnDataListener onDataListenerUser;
    private CallBacks.OnDataListener onDataListenerPin;
    /**
     * Handles of the running snapshot listeners. Each listen method removes the old handle before
     * registering, so a restart never leaves two listeners writing the same cache.
     */
    private ListenerRegistration userRegistration;
    private ListenerRegistration pinRegistration;
    private ListenerRegistration appLockRegistration;
    private ListenerRegistration buddyRegistration;
    private ListenerRegistration customBlacklistRegistration;
    private ListenerRegistration pinProtectRegistration;
    private ListenerRegistration incidentsRegistration;

    /**
     * volatile, so a write made on one thread is seen by readers on another without locking. A
     * timeout of 0 means the current pause has no expiry.
     */
    private volatile boolean temporaryDisableAccessibility;
    private volatile long temporaryDisableAccessibilityTimeout;

    /**
     * Starts at OVERLAY_VALUE_NONE; observers react only when set changes the value.
     */
    private final ObservableInt showOverlayValue = new ObservableInt(AppConstants.OVERLAY_VALUE_NONE);
    private final ObservableField<String> panicTimerValue = new ObservableField<>("");
    /**
     * Kept in memory only, so both values are lost when the process restarts.
     */
    private Thrive currentThrive;
    private String thriveDocId;

    /**
     * Non-null while a task runs. The process methods refuse a second start while their holder is
     * set, so a new task can start only after the holder is set back to null.
     */
    private FlushIpAddressAsyncTask flushIpAddressAsyncTask;
    private PinProtectTimerAsyncTask pinProtectTimerAsyncTask;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started further down that calls getInstance finds this object.
        instance = this;
        // Must exist before readJson and registerReceivers are used below.
        preferenceUtil = new PreferenceUtil();

        Bugfender.init(this, BuildConfig.BUGFENDER_KEY, BuildConfig.DEBUG);

        // initializeApp runs only when no FirebaseApp exists yet, because initializing the default
        // app a second time throws.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        mAuth = FirebaseAuth.getInstance();
        // The collections must be bound before the listeners at the end of onCreate use them.
        initFirestore();

        // Realm.init must come before the configuration is built.
        Realm.init(this);
        // deleteRealmIfMigrationNeeded wipes the local incidents on a schema change instead of
        // migrating them; listenToIncidents saves the Firestore ones again on its next snapshot.
        // allowWritesOnUiThread is needed because listenToIncidents writes from a Firestore
        // snapshot callback, which runs on the main thread by default.
        realmConfiguration = new RealmConfiguration.Builder()
                .name("pornblocker.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);

        ViewPump.init(ViewPump.builder().build());

        // A missing or unreadable key gives an empty list, so allApps is not null after this line.
        allApps = readJson(AppConstants.ALL_APP_PACKAGE_ON_DEVICE, new TypeToken<ArrayList<String>>() {
        }.getType(), new ArrayList<>());
        loadDefaultBlocklist();

        registerReceivers();

        // A user still signed in from an earlier run gets the listeners that log-in would start.
        if (mAuth.getCurrentUser() != null) {
            // No data listener is set at this point, so these first snapshots only refresh the
            // cache.
            listenToFirestoreData();
            listenAllChanges();
        }
    }

    /**
     * Only references are built here; no request is sent until a listener or query uses them.
     */
    private void initFirestore() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        mFirestoreUsers = firestore.collection("users");
        mFirestorePin = firestore.collection("pins");
        mFirestoreApplock = firestore.collection("appLocks");
        mFirestoreThrive = firestore.collection("thrives");
        mFirestoreBuddyList = firestore.collection("buddies");
        mFirestoreUninstall = firestore.collection("uninstalls");
        mFirestoreOffVPN = firestore.collection("offVpn");
        mFirestoreExperimentalFeatures = firestore.collection("experimentalFeatures");
        mFirestoreCustomBlacklist = firestore.collection("customBlacklists");
        mFirestoreDefaultBlacklist = firestore.collection("defaultBlacklists");
        mFirestoreStreaks = firestore.collection("streaks");
        mFirebaseFirestoreIncidents = firestore.collection("incidents");
        mFirestorePinProtect = firestore.collection("pinProtect");
        mFirestoreWhitelist = firestore.collection("whitelist");
    }

    /**
     * Receivers that only work when registered at runtime: charging changes, package removal (the
     * receiver itself keeps only full removals) and network changes.
     */
    private void registerReceivers() {
        IntentFilter chargingFilter = new IntentFilter();
        chargingFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        chargingFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerSystemReceiver(ChargingStatusBroadcastReceiver.newInstance(), chargingFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry the package name as a package: URI. Without this data scheme
        // the filter matches none of them.
        packageFilter.addDataScheme("package");
        registerSystemReceiver(PackageUninstallReceiver.newInstance(), packageFilter);

        new ConnectionStateMonitor().enable(this);
    }

    private void registerSystemReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The exported flag argument exists from API 33; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    // ---- user

    public User getUser_2() {
        // Null when nothing is cached or the JSON cannot be parsed; every call parses a fresh
        // copy.
        return readJson(AppConstants.USER, User.class, null);
    }

    public void setUser(User user) {
        writeJson(AppConstants.USER, user);
    }

    public void setOnDataListenerUser(CallBacks.OnDataListener listener) {
        onDataListenerUser = listener;
    }

    /**
     * Listens to the user document whose userId is the signed-in uid. Every snapshot refreshes
     * the cached user (so a subscription change reaches the trial checks); the listener set by
     * setOnDataListenerUser hears onSuccess or onFailed, then onCompleteRequest.
     */
    public void listenToFirestoreData() {
        // A second call drops the old listener first, so only one snapshot stream updates the user
        // cache.
        if (userRegistration != null) {
            userRegistration.remove();
            userRegistration = null;
        }
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        if (firebaseUser == null) {
            // With no signed-in user the data listener hears onFailed and then onCompleteRequest
            // at once, and nothing is registered.
            notifyListener(onDataListenerUser, new Exception("No user"));
            return;
        }
        userRegistration = mFirestoreUsers.whereEqualTo("userId", firebaseUser.getUid())
                .addSnapshotListener((snapshot, e) -> {
                    // Copied so an empty result can be turned into an error below.
                    Exception error = e;
                    if (error == null) {
                        User user = null;
                        // Only the first matching document is used; with no ordering given,
                        // Firestore returns them by document id.
                        if (snapshot != null && !snapshot.getDocuments().isEmpty()) {
                            user = snapshot.getDocuments().get(0).toObject(User.class);
                        }
                        if (user != null) {
                            setUser(user);
                        } else {
                            // An empty result, or a document that maps to null, leaves the cached
                            // user as it was and is reported as a failure.
                            error = new Exception("No user");
                        }
                    }
                    // Runs on every snapshot, so the data listener can be called many times, not
                    // once.
                    notifyListener(onDataListenerUser, error);
                });
    }

    /** onSuccess (error null) or onFailed, then onCompleteRequest, which may clear the field. */
    private void notifyListener(CallBacks.OnDataListener listener, Exception error) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onFailed(error);
        }
        // Runs after either branch.
        listener.onCompleteRequest();
    }

    // ---- trial and licence

    /** The trial end date has passed (a user not loaded yet has no date to judge). */
    public boolean isTrialOver() {
        User user = getUser_2();
        // Example: a trial end date of yesterday is before now, so the result is true. A user
        // without a trialEndDate is never over.
        return user != null && user.getTrialEndDate() != null
                && user.getTrialEndDate().toDate().before(new Date());
    }

    /** The trial is over and the Stripe status is not "active" (missing status included). */
    public boolean isTrialOverAndInactive() {
        // isTrialOver is true only when a cached user exists, and the second read below depends on
        // that.
        if (!isTrialOver()) {
            return false;
        }
        User user = getUser_2();
        // The constant is compared first, so a null status gives true instead of throwing.
        // Example: status "canceled" gives true, status equal to AppConstants.ACTIVE gives false.
        return user.getStripeInfo() == null || !AppConstants.ACTIVE.equals(user.getStripeInfo().getStatus());
    }

    // ---- PIN

    public boolean getLock() {
        // False when nothing has been saved yet.
        return preferenceUtil.getBooleanFromPreference(this, AppConstants.LOCK, false);
    }

    public void setLock(boolean lock) {
        preferenceUtil.saveBooleanToPreference(this, AppConstants.LOCK, lock);
    }

    public Pin getPin() {
        return readJson(AppConstants.PIN, Pin.class, null);
    }

    public void setPin(Pin pin) {
        writeJson(AppConstants.PIN, pin);
    }

    public void setOnDataListenerPin(CallBacks.OnDataListener listener) {
        onDataListenerPin = listener;
    }

    /**
     * Listens to the pin document keyed by the uid. A stored pin is cached and turns the lock
     * on; a missing one clears both and reaches the listener as onFailed, never as onSuccess.
     */
    public void listenToFirestorePin() {
        if (pinRegistration != null) {
            pinRegistration.remove();
            pinRegistration = null;
        }
        String uid = mAuth.getUid();
        if (uid == null) {
            // Reported as a failure at once when no one is signed in.
            notifyListener(onDataListenerPin, new Exception("No user info"));
            return;
        }
        pinRegistration = mFirestorePin.document(uid).addSnapshotListener((snapshot, e) -> {
            Exception error = e;
            if (error == null) {
                // A pin counts only when the document exists and its pin field is non-null.
                Pin pin = snapshot != null && snapshot.exists() ? snapshot.toObject(Pin.class) : null;
                if (pin != null && pin.getPin() != null) {
                    setPin(pin);
                    setLock(true);
                } else {
                    setPin(null);
                    setLock(false);
                    error = new Exception("No pin");
                }
            }
            notifyListener(onDataListenerPin, error);
        });
    }

    /** The device admin (AdminReciver) is active. */
    public boolean getAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // getSystemService can return null; admin then counts as inactive.
        return dpm != null && dpm.isAdminActive(new ComponentName(this, AdminReciver.class));
    }

    /** Everything PIN protect needs is in place (the same test as AppUtils.isPinProtectOn). */
    public boolean isAllSet() {
        return AppUtils.isPinProtectOn(this);
    }

    // ---- listeners

    /** Starts (or restarts) every listener of the signed-in user's data. */
    public void listenAllChanges() {
        // listenToAppLock, listenToCustomBlacklist and listenToIncidents pass mAuth.getUid()
        // straight to document(), which needs a non-null path, so without a user none of them
        // starts.
        if (mAuth.getCurrentUser() == null) {
            return;
        }
        // Each call restarts its own listener, so calling this again after a new log-in rebinds
        // every listener to the new uid.
        listenToFirestorePin();
        listenToAppLock();
        listenToFirestoreBuddy();
        listenToCustomBlacklist();
        listenToPinProtect();
        listenToIncidents();
    }

    private void listenToAppLock() {
        // The old handle is removed but not cleared; it is overwritten right below.
        if (appLockRegistration != null) {
            appLockRegistration.remove();
        }
        // Needs a signed-in user; listenAllChanges, its only caller, checks that first.
        appLockRegistration = mFirestoreApplock.document(mAuth.getUid()).addSnapshotListener((snapshot, e) -> {
            // Errors and null snapshots leave the cached lists as they are.
            if (e != null || snapshot == null) {
                return;
            }
            // A missing document or a missing array clears that cached list, because toKeyMap
            // returns null. Example: ["a.b"] is stored as {"a.b": ""}.
            AppLock appLock = snapshot.exists() ? snapshot.toObject(AppLock.class) : null;
            setAppLockList(appLock != null ? toKeyMap(appLock.getLockedApps()) : null);
            setAppLockWhitelist(appLock != null ? toKeyMap(appLock.getUnlockedApps()) : null);
        });
    }

    public void listenToFirestoreBuddy() {
        if (buddyRegistration != null) {
            buddyRegistration.remove();
            buddyRegistration = null;
        }
        String uid = mAuth.getUid();
        if (uid == null) {
            return;
        }
        buddyRegistration = mFirestoreBuddyList.whereEqualTo("userId", uid).addSnapshotListener((snapshot, e) -> {
            if (e != null || snapshot == null) {
                return;
            }
            // Only the first buddy document counts; no documents clears the cached buddy.
            setBuddy(snapshot.getDocuments().isEmpty() ? null : snapshot.getDocuments().get(0).toObject(Buddy.class));
        });
    }

    /** Only the site list is read back; the keyword list kept here stays as this device has it. */
    private void listenToCustomBlacklist() {
        if (customBlacklistRegistration != null) {
            customBlacklistRegistration.remove();
        }
        customBlacklistRegistration = mFirestoreCustomBlacklist.document(mAuth.getUid()).addSnapshotListener((snapshot, e) -> {
            if (e != null || snapshot == null || !snapshot.exists()) {
                return;
            }
            CustomBlacklistConfig config = snapshot.toObject(CustomBlacklistConfig.class);
            // A document without blockedDomains leaves the cached site list unchanged instead of
            // clearing it.
            if (config != null && config.getBlockedDomains() != null) {
                setCustomBlockConfigSite(config.getBlockedDomains());
            }
        });
    }

    public void listenToPinProtect() {
        if (pinProtectRegistration != null) {
            pinProtectRegistration.remove();
            pinProtectRegistration = null;
        }
        String uid = mAuth.getUid();
        if (uid == null) {
            return;
        }
        pinProtectRegistration = mFirestorePinProtect.document(uid).addSnapshotListener((snapshot, e) -> {
            if (e != null || snapshot == null || !snapshot.exists()) {
                return;
            }
            CustomPinProtectConfig config = snapshot.toObject(CustomPinProtectConfig.class);
            // A document without keywords leaves the cached keyword list unchanged.
            if (config != null && config.getKeywords() != null) {
                setCustomizePinProtectKeywords(config.getKeywords());
            }
        });
    }

    /**
     * Mirrors incidents/{uid}/incidents into Realm: every remote incident is saved under its
     * document id, local ones gone remotely are deleted, then the streak screens reload.
     */
    private void listenToIncidents() {
        if (incidentsRegistration != null) {
            incidentsRegistration.remove();
        }
        incidentsRegistration = mFirebaseFirestoreIncidents.document(mAuth.getUid()).collection("incidents")
                .addSnapshotListener((snapshot, e) -> {
                    if (e != null || snapshot == null) {
                        return;
                    }
                    // try-with-resources closes realmUtils even when a save or a delete throws.
                    try (RealmUtils realmUtils = new RealmUtils()) {
                        Set<String> remoteIds = new HashSet<>();
                        for (DocumentSnapshot document : snapshot.getDocuments()) {
                            RemoteIncidentData data = document.toObject(RemoteIncidentData.class);
                            // Documents that fail to map are neither saved nor counted as remote,
                            // so a local copy with that id is deleted below.
                            if (data != null) {
                                remoteIds.add(document.getId());
                                realmUtils.saveRemoteIncident(document.getId(), data);
                            }
                        }
                        // The ids are copied out first, so the deletes do not run while the result
                        // of getAllIncidents is being iterated.
                        List<String> localIds = new ArrayList<>();
                        for (IncidentTbl incident : realmUtils.getAllIncidents()) {
                            localIds.add(incident.getId());
                        }
                        // Example: remote {a, b} and local {a, b, c} delete c. An empty remote
                        // snapshot deletes every local incident.
                        for (String id : localIds) {
                            if (!remoteIds.contains(id)) {
                                realmUtils.deleteIncident(id);
                            }
                        }
                    }
                    // Posted after the Realm work, so subscribers reload from updated data. It is
                    // posted even when nothing changed.
                    EventBus.getDefault().post(AppConstants.MESSAGE_RELOAD_STREAK);
                });
    }

    // ---- buddy

    public Buddy getBuddy() {
        return readJson(AppConstants.BUDDY, Buddy.class, null);
    }

    /** A null buddy removes the "BUDDY" key, which hides the buddy row in settings. */
    public void setBuddy(Buddy buddy) {
        writeJson(AppConstants.BUDDY, buddy);
    }

    public boolean hasBuddy() {
        Buddy buddy = getBuddy();
        // A buddy whose buddy field is empty counts as no buddy.
        return buddy != null && !TextUtils.isEmpty(buddy.getBuddy());
    }

    // ---- lists (each get returns a fresh copy: callers edit it and save it only on success)

    public HashMap<String, String> getAppLockList() {
        // Null when the key is absent or unreadable, so callers must handle null as well as an
        // empty map.
        return readJson(AppConstants.APP_LOCK_LIST, new TypeToken<HashMap<String, String>>() {
        }.getType(), null);
    }

    public void setAppLockList(HashMap<String, String> appLockList) {
        writeJson(AppConstants.APP_LOCK_LIST, appLockList);
    }

    public HashMap<String, String> getAppLockWhiteList() {
        return readJson(AppConstants.APP_LOCK_WHITE_LIST, new TypeToken<HashMap<String, String>>() {
        }.getType(), null);
    }

    /** The same list as getAppLockWhiteList(). */
    public void setAppLockWhitelist(HashMap<String, String> appLockWhiteList) {
        writeJson(AppConstants.APP_LOCK_WHITE_LIST, appLockWhiteList);
    }

    public List<String> getCustomBlockConfigSite() {
        return readJson(AppConstants.CUSTOM_BLOCK_LIST_SITE, new TypeToken<ArrayList<String>>() {
        }.getType(), null);
    }

    public void setCustomBlockConfigSite(List<String> sites) {
        writeJson(AppConstants.CUSTOM_BLOCK_LIST_SITE, sites);
    }

    public List<String> getCustomBlockConfigKeyword() {
        return readJson(AppConstants.CUSTOM_BLOCK_LIST_KEYWORD, new TypeToken<ArrayList<String>>() {
        }.getType(), null);
    }

    public void setCustomBlockConfigKeyword(List<String> keywords) {
        writeJson(AppConstants.CUSTOM_BLOCK_LIST_KEYWORD, keywords);
    }

    public List<String> getCustomizePinProtectKeywords() {
        return readJson(AppConstants.CUSTOMIZE_PIN_PROTECT_KEYWORDS, new TypeToken<ArrayList<String>>() {
        }.getType(), null);
    }

    public void setCustomizePinProtectKeywords(List<String> keywords) {
        writeJson(AppConstants.CUSTOMIZE_PIN_PROTECT_KEYWORDS, keywords);
    }

    /** Reads the downloaded popular-browser package list into defaultPopularBrowserApps. */
    public void loadDefaultBlocklist() {
        // Parsed as a set, so duplicate package names in the stored JSON collapse into one.
        Set<String> packages = readJson(AppConstants.DEFAULT_BLOCK_LIST_APPLOCK_NEW, new TypeToken<HashSet<String>>() {
        }.getType(), null);
        // A new set is assigned, so a caller still holding the previous set keeps its old
        // contents.
        defaultPopularBrowserApps = packages != null ? packages : new HashSet<>();
    }

    /**
     * Null in gives null out, so writeJson removes the key instead of saving an empty map.
     * Duplicate packages collapse into one key.
     */
    private static HashMap<String, String> toKeyMap(List<String> packages) {
        if (packages == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String packageName : packages) {
            map.put(packageName, "");
        }
        return map;
    }

    // ---- accessibility pause

    /**
     * Pauses the accessibility guard (while the user is sent to system settings or uninstalls).
     * A pause started here lasts until it is cleared, unless a timeout start is set after it.
     */
    public void setTemporaryDisableAccessibility(boolean disable) {
        temporaryDisableAccessibility = disable;
        // Any change, on or off, zeroes the timeout, so an old start time cannot end a new pause
        // early.
        temporaryDisableAccessibilityTimeout = 0;
    }

    /** Makes the current pause end AppConstants.ACCESSIBILITY_TIMEOUT ms after startMillis. */
    public void setTemporaryDisableAccessibilityTimeout(long startMillis) {
        // Compared with System.currentTimeMillis(), so it must be epoch milliseconds; 0 or less
        // means the pause never expires.
        temporaryDisableAccessibilityTimeout = startMillis;
    }

    /** Whether MyAccessibilityService must stand still now; an expired pause ends itself. */
    public boolean isTemporaryDisableAccessibility() {
        // The check runs only on read, so an expired pause stays set until someone asks. Example:
        // start S, now S + ACCESSIBILITY_TIMEOUT gives elapsed equal to the timeout, so the pause
        // is cleared and false is returned.
        if (temporaryDisableAccessibility && temporaryDisableAccessibilityTimeout > 0
                && System.currentTimeMillis() - temporaryDisableAccessibilityTimeout >= AppConstants.ACCESSIBILITY_TIMEOUT) {
            // This also zeroes the timeout.
            setTemporaryDisableAccessibility(false);
        }
        return temporaryDisableAccessibility;
    }

    // ---- overlays (drawn by MyAccessibilityService)

    /** AppConstants.OVERLAY_VALUE_NONE, _PANIC_MODE or _THRIVE_MODE. */
    public ObservableInt getShowOverlayValue() {
        // The same object on every call, so observers attached to it see every later change.
        return showOverlayValue;
    }

    /** The panic countdown text, e.g. "0h 4m 59s". */
    public ObservableField<String> getPanicTimerValue() {
        return panicTimerValue;
    }

    public Thrive getCurrentThrive() {
        return currentThrive;
    }

    public void setCurrentThrive(Thrive currentThrive) {
        this.currentThrive = currentThrive;
    }

    public String getThriveDocId() {
        return thriveDocId;
    }

    public void setThriveDocId(String thriveDocId) {
        this.thriveDocId = thriveDocId;
    }

    // ---- tasks (one of each at a time; each clears its holder when done)

    public void processFlushDnsAsyncTask() {
        // A second call while a task runs does nothing; nothing is queued.
        if (flushIpAddressAsyncTask == null) {
            flushIpAddressAsyncTask = new FlushIpAddressAsyncTask();
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
            // on the default serial executor.
            flushIpAddressAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setFlushIpAddressAsyncTask(FlushIpAddressAsyncTask task) {
        flushIpAddressAsyncTask = task;
    }

    /** Starts the PIN-protect countdown unless one is already running. */
    public void processPinProtectTimerAsyncTask() {
        if (pinProtectTimerAsyncTask == null) {
            pinProtectTimerAsyncTask = new PinProtectTimerAsyncTask();
            // Runs on the same parallel executor as the flush task.
            pinProtectTimerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setPinProtectTimerAsyncTask(PinProtectTimerAsyncTask task) {
        pinProtectTimerAsyncTask = task;
    }

    // ---- misc

    /** WorkManager starts from this when its manifest initializer has not run (as on a test host). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Default settings only: no custom worker factory or executor.
        return new Configuration.Builder().build();
    }

    public RealmConfiguration getRealmConfig() {
        return realmConfiguration;
    }

    /**
     * The resolver pair of the current block mode: from the custom DNS records the server sent
     * (CUSTOM_DNS_RECORDS) when they hold one, else from the dns_* string resources.
     */
    public DnsServer getDNSServers() {
        // The block mode picks both the custom entry and the fallback resources.
        int mode = AppUtils.getBlockMode();
        // The record is read again on every call; a null customDns goes straight to the resources.
        CustomDns customDns = CustomDns.toObject(preferenceUtil.getFromPreference(this, AppConstants.CUSTOM_DNS_RECORDS, null, false));
        if (customDns != null) {
            DnsServer custom = customDns.getDnsServer(mode);
            // A custom entry is used only when it has a primary address; without one the resource
            // pair is returned even though a record exists.
            if (custom != null && !TextUtils.isEmpty(custom.getPrimaryDns())) {
                if (TextUtils.isEmpty(custom.getSecondaryDns())) {
                    // Example: primary "x" with no secondary makes both "x", so the returned
                    // custom entry always carries two addresses.
                    custom.setSecondaryDns(custom.getPrimaryDns());
                }
                return custom;
            }
        }
        // Any mode other than extreme or ultra, unknown values included, uses the normal pair.
        switch (mode) {
            case CustomBlacklistConfig.BLOCK_MODE_EXTREME:
                return new DnsServer(getString(R.string.dns_extreme_primary), getString(R.string.dns_extreme_secondary));
            case CustomBlacklistConfig.BLOCK_MODE_ULTRA:
                return new DnsServer(getString(R.string.dns_ultra_primary), getString(R.string.dns_ultra_secondary));
            default:
                return new DnsServer(getString(R.string.dns_normal_primary), getString(R.string.dns_normal_secondary));
        }
    }

    /** The text with [start, end) in bold. */
    public CharSequence getSpannableString(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // The indexes are clamped so setSpan never throws. Example: with text "abc", start -2 and
        // end 9 become 0 and 3; start 5 and end 1 become 3 and 3, an empty span.
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Fetches the panic-mode sounds that are not on this device yet into
     * filesDir/panic_sound_folder, from the storage folder of the same name.
     */
    public void downloadPanicSounds() {
        String folderName = getString(R.string.panic_sound_folder);
        File folder = new File(getFilesDir(), folderName);
        StorageReference folderReference = FirebaseStorage.getInstance().getReference().child(folderName);
        int[] sounds = {R.string.panic_sound_campfire, R.string.panic_sound_forest,
                R.string.panic_sound_underwater, R.string.panic_sound_rain};
        for (int sound : sounds) {
            String fileName = getString(sound);
            // A file already present under its name is skipped, so repeated calls fetch only the
            // missing ones.
            if (!new File(folder, fileName).exists()) {
                FirebaseUtils.downloadStorageFile(folder, fileName, folderReference.child(fileName), null);
            }
        }
    }

    /** Tags crash reports with the e-mail saved at log-in or sign-up. */
    public void setCrashlyticsInfo() {
        String email = preferenceUtil.getFromPreference(this, AppConstants.EMAIL_FOR_CRASHLYTICS, null, false);
        // Nothing is tagged when no e-mail was saved.
        if (!TextUtils.isEmpty(email)) {
            FirebaseCrashlytics.getInstance().setUserId(email);
            Bugfender.setDeviceString("email", email);
        }
    }

    // ---- preference JSON

    private <T> T readJson(String key, Type type, T defaultValue) {
        String json = preferenceUtil.getFromPreference(this, key, null, false);
        // A missing key gives the default.
        if (json == null) {
            return defaultValue;
        }
        try {
            T value = gson.fromJson(json, type);
            // Gson returns null for the JSON text null, which also gives the default.
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            LogWrapper.e("App", "unreadable " + key + ": " + e.getMessage());
            return defaultValue;
        }
    }

    /** A null value removes the key. */
    private void writeJson(String key, Object value) {
        if (value == null) {
            preferenceUtil.remove(this, key);
        } else {
            // Stored as Gson JSON text; readJson must be given a matching type to read it back.
            preferenceUtil.saveToPreference(this, key, gson.toJson(value), false);
        }
    }
}
