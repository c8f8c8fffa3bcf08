/*
 * Static helpers that read and write the signed-in user's records in Firestore and Firebase
 * Storage, using collection references held on App.getInstance(). Most methods first fetch the
 * current FirebaseAuth user and report a "No user info" or "No user" failure, or silently do
 * nothing, when no one is signed in. Three of them (setPin, setAppLock, saveNewThrive) also fail
 * fast when Connectivity reports the device offline. Results arrive asynchronously through the
 * listener interfaces below or CallBacks.OnDataCompleteListener once the Firestore task completes,
 * while several writes are fire-and-forget. Some calls chain: getUserInfo yields the user document
 * id that updateDeviceInfo and updateAppVersion take, saveNewThrive yields the id that
 * updateThrive overwrites, and updateCurrentIp falls back to updateCustomBlacklist.
 */
package com.solvivex.pornblocker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.AppLock;
import com.solvivex.pornblocker.model.Buddy;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.model.CustomPinProtectConfig;
import com.solvivex.pornblocker.model.Device;
import com.solvivex.pornblocker.model.ExperimentalFeature;
import com.solvivex.pornblocker.model.MyIP;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.model.Streak;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.model.Uninstall;
import com.solvivex.pornblocker.model.User;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUtils {

    /**
     * Outcome callback for writes that return no data; implementations run on whatever thread
     * Firestore delivers task completions on.
     */
    public interface OnCompleteListener {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Outcome callback for reads that return a typed value, such as the blacklist list or the
     * newest streak timestamp.
     */
    public interface OnFetchDataCompleteListener<T> {
        void onSuccess(T t);

        void onFailure(Exception e);
    }

    /**
     * Outcome callback for getUserInfo; userDocId is the Firestore document id, which is not the
     * auth uid.
     */
    public interface OnGetUserInfoListener {
        void onSuccess(User user, String userDocId);

        void onFailure(Exception e);
    }

    /**
     * Stores the PIN in a document keyed by the auth uid and, only after the write succeeds,
     * caches it on App and turns the lock on, so a failed write leaves the local lock state
     * unchanged.
     */
    public static void setPin(Context context, String pin, final OnCompleteListener listener) {
        // Offline check comes before the user check, so an offline device reports the no-internet
        // message even when no user is signed in.
        if (!Connectivity.getInstance(context).isOnline()) {
            if (listener != null) {
                listener.onFailure(new Exception(context.getString(R.string.no_internet_error)));
            }
            return;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // set without merge replaces the whole PIN document with this Pin, dropping any other
            // fields stored there.
            Pin pinValue = new Pin(user.getUid(), pin);
            App.getInstance().mFirestorePin.document(user.getUid())
                    .set(pinValue)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // Local state is updated only inside the success branch; moving these
                            // calls earlier would lock the app on a PIN the server never stored.
                            App.getInstance().setPin(pinValue);
                            App.getInstance().setLock(true);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Debug, "process", "add (random) pin complete");
                            LogWrapper.log(Log.DEBUG, "process", "add pin complete - " + FirebaseUtils.class.getSimpleName());
                        } else {
                            if (listener != null) {
                                listener.onFailure(task.getException());
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Warning, "process", "add pin failed: " + task.getException());
                            LogWrapper.log(Log.DEBUG, "process", "add pin failed - " + task.getException());
                        }
                    });
        } else {
            if (listener != null) {
                listener.onFailure(new Exception("No user info"));
            }
        }
    }

    /**
     * Writes app-lock settings to a document keyed by the uid; the AppLock object is stamped with
     * the uid before it is converted, so the stored map always carries the owner id.
     */
    public static void setAppLock(Context context, AppLock appLock, final OnCompleteListener listener) {
        if (!Connectivity.getInstance(context).isOnline()) {
            if (listener != null) {
                listener.onFailure(new Exception(context.getString(R.string.no_internet_error)));
            }
            return;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            appLock.setUserId(user.getUid());
            HashMap<String, Object> map = appLock.toMap();
            // Merge keeps fields already in the document that are not present in appLock.toMap().
            App.getInstance().mFirestoreApplock.document(user.getUid())
                    .set(map, SetOptions.merge())
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(task.getException());
                            }
                        }
                    });
        } else {
            if (listener != null) {
                listener.onFailure(new Exception("No user info"));
            }
        }
    }

    /**
     * Creates a new Thrive document with a generated id and passes that id to the listener, which
     * is the id updateThrive later needs.
     */
    public static void saveNewThrive(Context context, Thrive thrive, final CallBacks.OnDataCompleteListener listener) {
        if (!Connectivity.getInstance(context).isOnline()) {
            if (listener != null) {
                listener.onFailed(new Exception(context.getString(R.string.no_internet_error)));
            }
            return;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            App.getInstance().mFirestoreThrive.add(thrive)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (listener != null) {
                                // getResult() is the DocumentReference of the added document; its
                                // id is only read when a listener exists.
                                String docId = task.getResult().getId();
                                listener.onSuccess(docId);
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Debug, "process", "add thrive complete");
                            LogWrapper.log(Log.DEBUG, "process", "add thrive complete - " + FirebaseUtils.class.getSimpleName());
                        } else {
                            if (listener != null) {
                                listener.onFailed(task.getException());
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Warning, "process", "add thrive failed: " + task.getException());
                            LogWrapper.log(Log.DEBUG, "process", "add thrive failed - " + task.getException());
                        }
                    });
        } else {
            if (listener != null) {
                listener.onFailed(new Exception("No user info"));
            }
        }
    }

    /**
     * Overwrites an existing Thrive document by id; unlike saveNewThrive there is no connectivity
     * check, and the signed-in user only gates the call since the path does not use the uid.
     */
    public static void updateThrive(Context context, String docId, Thrive thrive, final OnCompleteListener listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // set without merge replaces every field, so the caller must pass a complete Thrive
            // rather than a partial one.
            App.getInstance().mFirestoreThrive.document(docId)
                    .set(thrive)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Debug, "process", "update thrive complete " + docId);
                            LogWrapper.log(Log.DEBUG, "process", "update thrive complete - " + FirebaseUtils.class.getSimpleName());
                        } else {
                            if (listener != null) {
                                listener.onFailure(task.getException());
                            }
                            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Warning, "process", "update thrive failed: " + docId + task.getException());
                            LogWrapper.log(Log.DEBUG, "process", "update thrive failed - " + docId + task.getException());
                        }
                    });
        } else {
            if (listener != null) {
                listener.onFailure(new Exception("No user info"));
            }
        }
    }

    /**
     * Saves the user's buddy name, lowercased, as one document per user. A non-null docId only
     * selects the lookup path; its value is not used, and the existing document is found by
     * querying userId instead.
     */
    public static void addOrModifyBuddy(String docId, String buddyName, final CallBacks.OnDataCompleteListener listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // Lowercasing here means "Alex" and "alex" are stored identically.
            Buddy buddy = new Buddy(user.getUid(), buddyName.toLowerCase());
            if (docId != null) {
                App.getInstance().mFirestoreBuddyList
                        .whereEqualTo("userId", user.getUid()).get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // The outer query's result only gates this second identical query;
                                // an outer failure goes straight to the listener.
                                App.getInstance().mFirestoreBuddyList
                                        .whereEqualTo("userId", user.getUid()).get()
                                        .addOnCompleteListener(taskData -> {
                                            if (taskData.isSuccessful()) {
                                                if (taskData.getResult() != null) {
                                                    // The first match is overwritten; when none exists
                                                    // the method calls itself with a null docId, which
                                                    // falls through to the add branch below and creates
                                                    // a new document.
                                                    if (taskData.getResult().getDocuments().size() > 0) {
                                                        String existingDocId = taskData.getResult().getDocuments().get(0).getId();
                                                        App.getInstance().mFirestoreBuddyList.document(existingDocId)
                                                                .set(buddy)
                                                                .addOnCompleteListener(buddyTask -> {
                                                                    if (buddyTask.isSuccessful()) {
                                                                        if (listener != null) {
                                                                            listener.onSuccess(buddy);
                                                                        }
                                                                    } else {
                                                                        if (listener != null) {
                                                                            listener.onFailed(buddyTask.getException());
                                                                        }
                                                                    }
                                                                });
                                                    } else {
                                                        // No buddy document yet, add a new one
                                                        addOrModifyBuddy(null, buddyName, listener);
                                                    }
                                                } else {
                                                    if (listener != null) {
                                                        listener.onFailed(taskData.getException());
                                                    }
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onFailed(taskData.getException());
                                                }
                                            }
                                        });
                            } else {
                                if (listener != null) {
                                    listener.onFailed(task.getException());
                                }
                            }
                        });

            } else {
                // add creates a document with a generated id, so calling this path repeatedly
                // leaves several buddy documents for the same user.
                App.getInstance().mFirestoreBuddyList.add(buddy)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                if (listener != null) {
                                    listener.onSuccess(buddy);
                                }
                                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Debug, "process", "add buddy complete");
                            } else {
                                Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), FirebaseUtils.class.getSimpleName(), LogLevel.Warning, "process", "add buddy failed: " + task.getException());
                                if (listener != null) {
                                    listener.onFailed(task.getException());
                                }
                            }
                        });
            }
        } else {
            if (listener != null) {
                listener.onFailed(new Exception("No user info"));
            }
        }
    }

    /**
     * Fire-and-forget record of this device, time zone, uid and current time; no listener, and a
     * failed write goes unreported.
     */
    public static void addUninstall() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Uninstall uninstall = new Uninstall(Device.getThisDevice(), CommonUtils.getCurrentTimeZone(), user.getUid(), new Timestamp(new Date()));
            App.getInstance().mFirestoreUninstall.add(uninstall);
        }
    }

    /**
     * Same Uninstall-shaped record as addUninstall, but written to the off-VPN collection so the
     * two events are counted separately.
     */
    public static void addOffVPN() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Uninstall uninstall = new Uninstall(Device.getThisDevice(), CommonUtils.getCurrentTimeZone(), user.getUid(), new Timestamp(new Date()));
            App.getInstance().mFirestoreOffVPN.add(uninstall);
        }
    }

    /**
     * Downloads a Storage object into tempFolder under fileName, first into a temporary file that
     * is renamed on success so a half-written download never appears under the final name.
     */
    public static void downloadStorageFile(File tempFolder, String fileName, StorageReference storageReference, final OnCompleteListener listener) {
        // The mkdirs result is ignored; if the folder cannot be made, createTempFile throws and
        // the IOException branch reports the failure.
        tempFolder.mkdirs();
        File localFile = new File(tempFolder, fileName);
        // An existing file counts as failure ("File already exist"), so callers that only need the
        // file present must treat that message as success.
        if (!localFile.exists()) {
            try {
                // createTempFile uses "mp3" as the suffix as given, without a leading dot, and
                // places the file in tempFolder so the later rename stays on the same filesystem.
                File tempLocalFile = File.createTempFile("sound", "mp3", tempFolder); //Make temp file
                storageReference.getFile(tempLocalFile)
                        .addOnCompleteListener(task -> {
                            // On success the temp file is renamed to localFile; if renameTo
                            // returns false the listener gets "Cannot move file" and the temp file
                            // is left in place.
                            if (task.isSuccessful()) {
                                //Rename temp file
                                if (tempLocalFile.renameTo(localFile)) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure(new Exception("Cannot move file"));
                                    }
                                }
                            } else {
                                // A failed download deletes the partial temp file before
                                // reporting, so retries start clean.
                                tempLocalFile.delete();
                                if (listener != null) {
                                    listener.onFailure(task.getException());
                                }
                            }
                        });
            } catch (IOException ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(new Exception("File already exist"));
            }
        }
    }

    /**
     * Adds this device to the user document's devices array. An empty or missing list is written
     * with set-merge, which also works if the field is absent; otherwise update appends the device
     * only when AppUtils.isDeviceExist reports it absent.
     */
    public static void updateDeviceInfo(String userDocId, User user) {
        if (user == null) {
            return;
        }

        List<Device> deviceList = user.getDevices();
        final Device currentDevice = Device.getThisDevice();
        // Null and empty lists share this branch; a null list is replaced by a new one, so
        // afterwards the list holds just the current device.
        if (deviceList == null || deviceList.size() <= 0) {
            if (deviceList == null) {
                deviceList = new ArrayList<>();
            }
            deviceList.add(currentDevice);
            Map<String, Object> myUserMap = new HashMap<>();
            // arrayUnion adds only values not already in the stored array, so repeated calls do
            // not duplicate an identical device entry.
            myUserMap.put("devices", FieldValue.arrayUnion(deviceList.toArray()));
            App.getInstance().mFirestoreUsers.document(userDocId)
                    .set(myUserMap, SetOptions.merge())
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            LogWrapper.i("alexB-deviceInfo", "set complete");
                        } else {
                            LogWrapper.e("alexB-deviceInfo", task.getException().getMessage());
                        }
                    });
        } else {
            if (!AppUtils.isDeviceExist(deviceList)) {
                // update requires the document to exist, which holds here because the user and
                // device list were read from it.
                App.getInstance().mFirestoreUsers.document(userDocId)
                        .update("devices", FieldValue.arrayUnion(currentDevice))
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                LogWrapper.i("alexB-deviceInfo", "updated");
                            } else {
                                LogWrapper.e("alexB-deviceInfo", task.getException().getMessage());
                            }
                        });
            }
        }
    }

    /**
     * Looks up the user document by its userId field rather than by document id, and reports the
     * first match together with its document id.
     */
    public static void getUserInfo(OnGetUserInfoListener listener) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            App.getInstance().mFirestoreUsers
                    .whereEqualTo("userId", firebaseUser.getUid())
                    .get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            QuerySnapshot document = task.getResult();
                            // An empty result is reported as "No user"; if several documents share
                            // the userId, all but the first are ignored.
                            if (document != null && document.getDocuments().size() > 0) {
                                // A document that cannot be mapped to User is reported as "Cannot
                                // parse user data" rather than passed on as null.
                                User user = document.getDocuments().get(0).toObject(User.class);
                                if (user != null) {
                                    if (listener != null) {
                                        listener.onSuccess(user, document.getDocuments().get(0).getId());
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure(new Exception("Cannot parse user data"));
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailure(new Exception("No user"));
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(task.getException());
                            }
                        }
                    });
        } else {
            if (listener != null) {
                listener.onFailure(new Exception("No user"));
            }
        }
    }

    /**
     * Merges a fixed appVersion string into the user document; a null id returns at once, and only
     * success is logged, so a failed write is silent.
     */
    public static void updateAppVersion(String userDocId) {
        if (userDocId == null) {
            return;
        }
        Map<String, Object> myUserMap = new HashMap<>();
        // The value is a literal, so it changes only when this line changes, not from build
        // metadata.
        myUserMap.put("appVersion", "2.3");
        App.getInstance().mFirestoreUsers.document(userDocId)
                .set(myUserMap, SetOptions.merge())
                .addOnSuccessListener(unused -> LogWrapper.i("alexB", "fcmCalls: update appVer to user: 2.3"));
    }

    /**
     * Stores a new messaging token on the user document found by the same userId query that
     * getUserInfo uses; if no document matches, nothing is written.
     */
    public static void updateFcmToken(String newToken) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            App.getInstance().mFirestoreUsers
                    .whereEqualTo("userId", firebaseUser.getUid())
                    .get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            QuerySnapshot document = task.getResult();
                            // update is used rather than set, so it only touches the fcmToken
                            // field of a document that already exists.
                            if (document != null && document.getDocuments().size() > 0) {
                                App.getInstance().mFirestoreUsers.document(document.getDocuments().get(0).getId())
                                        .update("fcmToken", newToken)
                                        .addOnSuccessListener(unused -> LogWrapper.i("alexB", "registerToFCM: update Token to user: " + newToken));
                            }
                        } else {
                            // A failed lookup is only printed; the caller receives no signal.
                            task.getException().printStackTrace();
                        }
                    });
        }
    }

    /**
     * Adds one usage record per call (uid, current time, feature name) with a generated id, so
     * counting calls means counting documents.
     */
    public static void addExperimentalFeatures(String featureName) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            ExperimentalFeature featureUse = new ExperimentalFeature(user.getUid(), new Timestamp(new Date()), featureName);
            App.getInstance().mFirestoreExperimentalFeatures.add(featureUse);
        }
    }

    /**
     * Merges the blacklist config into a document keyed by the uid, converting it to a map through
     * a Gson round trip so that one field can be swapped for an array operation.
     */
    public static void updateCustomBlacklist(CustomBlacklistConfig config) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Gson gson = new Gson();
            // Gson omits null fields by default, so the merge leaves stored fields untouched
            // wherever config holds null; numeric fields come back as Double in this Map.
            Map<String, Object> map = gson.fromJson(gson.toJson(config), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // Replacing the list with arrayUnion appends the addresses to the stored array instead
            // of overwriting it, e.g. stored ["a"] plus ["b"] becomes ["a","b"].
            if (config.getLatestIpAddress() != null && config.getLatestIpAddress().size() > 0) {
                map.put("latestIpAddress", FieldValue.arrayUnion(config.getLatestIpAddress().toArray()));
            }
            App.getInstance().mFirestoreCustomBlacklist.document(user.getUid())
                    .set(map, SetOptions.merge());
        }
    }

    /**
     * Keeps the blacklist document's latestIpAddress array in step with the device's current IPv4
     * address; only IPv4 is used.
     */
    public static void updateCurrentIp(MyIP ip) {
        LogWrapper.i("alexB-updateIP", "updateIP");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // latestIp holds the current IPv4 when there is one, else it stays empty and the
            // arrayUnion calls below add nothing.
            List<String> latestIp = new ArrayList<>();
            if (ip.getIpv4() != null) {
                latestIp.add(ip.getIpv4());
            }
            // Fallback config built from AppUtils.getBlockMode(), latestIp and the uid; used only
            // when the document is missing or cannot be read.
            CustomBlacklistConfig config = new CustomBlacklistConfig(AppUtils.getBlockMode(), null, latestIp, user.getUid(), null);
            App.getInstance().mFirestoreCustomBlacklist.document(user.getUid())
                    .get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document != null && document.exists()) {
                                Log.d("updateCurrentIp", "Document exists!");
                                CustomBlacklistConfig customBlacklistConfig = document.toObject(CustomBlacklistConfig.class);
                                if (customBlacklistConfig != null) {
                                    List<String> latestIpAddress = customBlacklistConfig.getLatestIpAddress();
                                    if (latestIpAddress == null || !latestIpAddress.contains(ip.getIpv4())) {
                                        App.getInstance().mFirestoreCustomBlacklist.document(user.getUid())
                                                .update("latestIpAddress", FieldValue.arrayUnion(latestIp.toArray()));
                                    }
                                }
                                // The previously seen address comes from preferences as JSON; this
                                // method only reads that value, so keeping it current happens
                                // elsewhere.
                                String strPreviousMyIP = App.getInstance().preferenceUtil.getFromPreference(App.getInstance(), "PREVIOUS_IPS_V4_V6", "", false);
                                if (strPreviousMyIP != null) {
                                    MyIP previousIP = new Gson().fromJson(strPreviousMyIP, MyIP.class);
                                    if (previousIP != null && !TextUtils.isEmpty(previousIP.getIpv4()) && !previousIP.getIpv4().equals(ip.getIpv4())) {
                                        App.getInstance().mFirestoreCustomBlacklist.document(user.getUid()).update("latestIpAddress", FieldValue.arrayRemove(previousIP.getIpv4()));
                                    }
                                }
                            } else {
                                // A missing document is created through updateCustomBlacklist,
                                // which set-merges the fallback config and its address.
                                updateCustomBlacklist(config);

                                Log.d("updateCurrentIp", "Document does not exist!");
                            }
                        } else {
                            Log.d("updateCurrentIp", "Failed with: ", task.getException());
                            // A failed read also falls back to the merge write, so the current
                            // address is still recorded without knowing what was stored.
                            updateCustomBlacklist(config);
                        }
                    });
        }
    }

    /**
     * Reads the document named docId and expects a list field with the same name; a missing
     * document or field yields "Invalid data. Try again later." The listener is called without a
     * null check, so it must be non-null.
     */
    public static void fetchDefaultBlacklist(String docId, OnFetchDataCompleteListener<List<String>> listener) {
        App.getInstance().mFirestoreDefaultBlacklist.document(docId)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot result = task.getResult();
                        // Unchecked cast: the list elements are not checked to be strings here.
                        List<String> blacklist = (List<String>) result.get(docId);
                        if (blacklist != null) {
                            listener.onSuccess(blacklist);
                        } else {
                            listener.onFailure(new Exception("Invalid data. Try again later."));
                        }
                    } else {
                        listener.onFailure(task.getException());
                    }
                });
    }

    /**
     * Reports the latest timestamp from the user's streakReset list, keyed by uid. A missing
     * document or an empty list fails with a plain Exception when Firestore gave none.
     */
    public static void getNewestStreak(OnFetchDataCompleteListener<Timestamp> listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String userId = user.getUid();
            App.getInstance().mFirestoreStreaks.document(userId)
                    .get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Streak streak = task.getResult().toObject(Streak.class);
                            if (streak != null && streak.getStreakReset() != null && streak.getStreakReset().size() > 0) {
                                List<Timestamp> sortedList = streak.getStreakReset();
                                // Sorts ascending by epoch milliseconds, in place on the list the
                                // Streak object holds. Example: [300, 100, 200] becomes [100, 200,
                                // 300].
                                Collections.sort(sortedList, (obj1, obj2) -> Double.compare(obj1.toDate().getTime(), obj2.toDate().getTime()));
                                // The last element after sorting is the newest, 300 in the example
                                // above.
                                listener.onSuccess(sortedList.get(sortedList.size() - 1));
                            } else {
                                listener.onFailure(task.getException() == null ? new Exception() : task.getException());
                            }
                        } else {
                            listener.onFailure(task.getException() == null ? new Exception() : task.getException());
                        }
                    });
        } else {
            listener.onFailure(new Exception("No user info"));
        }
    }

    /**
     * Prepends newestTime to the stored streakReset timestamps and writes the combined list back
     * to the uid-keyed document; the listener is called without null checks, so it must be
     * non-null.
     */
    public static void updateNewestStreak(Timestamp newestTime, OnCompleteListener listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String userId = user.getUid();
            App.getInstance().mFirestoreStreaks.document(userId)
                    .get()
                    .addOnCompleteListener(task -> {
                        List<Timestamp> streakList = new ArrayList<>();
                        // The new time goes first and stored times follow, so the array is not
                        // kept in time order; getNewestStreak sorts before picking. Duplicates are
                        // kept, since a List rather than arrayUnion is written.
                        streakList.add(newestTime);
                        // A failed read stops here: the array field is replaced as a whole, so a
                        // write would leave the stored list as just newestTime.
                        if (task.isSuccessful()) {
                            // A successful read of a missing document maps to null, so the write
                            // then stores only newestTime, which starts the list.
                            Streak streak = task.getResult().toObject(Streak.class);
                            if (streak != null && streak.getStreakReset() != null && streak.getStreakReset().size() > 0) {
                                streakList.addAll(streak.getStreakReset());
                            }
                        } else {
                            task.getException().printStackTrace();
                            listener.onFailure(task.getException());
                            return;
                        }

                        // A fresh Streak carrying only userId and the combined list; with merge,
                        // fields of the stored document that this object does not write are kept.
                        Streak newestStreak = new Streak();
                        newestStreak.setUserId(userId);
                        newestStreak.setStreakReset(streakList);

                        App.getInstance().mFirestoreStreaks.document(userId)
                                .set(newestStreak, SetOptions.merge())
                                .addOnCompleteListener(task1 -> {
                                    if (task1.isSuccessful()) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onFailure(task1.getException());
                                    }
                                });
                    });
        } else {
            listener.onFailure(new Exception("No user info"));
        }
    }

    /**
     * Appends an incident as a new document under incidents/{userId}; a null userId returns
     * without calling the listener, so callers waiting on it get no reply.
     */
    public static void addIncident(RemoteIncidentData remoteIncidentData, OnCompleteListener listener) {
        if (remoteIncidentData.getUserId() == null) {
            return;
        }
        App.getInstance().mFirebaseFirestoreIncidents.document(remoteIncidentData.getUserId())
                .collection("incidents")
                .add(remoteIncidentData)
                .addOnCompleteListener(task -> {
                    // Success is judged by the absence of an exception rather than by
                    // isSuccessful().
                    if (task.getException() != null) {
                        if (listener != null) {
                            listener.onFailure(task.getException());
                        }
                    } else {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }

    /**
     * Merges the pin-protect keyword config into a document keyed by the uid, using the same
     * Gson-to-map conversion as updateCustomBlacklist, so null fields are left untouched.
     */
    public static void updateCustomPinProtectKeywords(CustomPinProtectConfig config) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Gson gson = new Gson();
            Map<String, Object> map = gson.fromJson(gson.toJson(config), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // App.listenToPinProtect() runs only after the write succeeds; a failed write triggers
            // nothing and is not reported.
            App.getInstance().mFirestorePinProtect.document(user.getUid())
                    .set(map, SetOptions.merge())
                    .addOnSuccessListener(unused -> App.getInstance().listenToPinProtect());
        }
    }
}
