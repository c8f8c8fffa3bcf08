package com.solvivex.pornblocker.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.utils.Connectivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user grants on the device for the PIN and lock jobs (device admin, the accessibility
 * service, a PIN), set through Robolectric's own shadows, and small look-ups the job tests share.
 */
final class Grants {
    static final String PIN = "4821";
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Grants() {
    }

    /** Starts a screen as the system does (intent may be null); closeAll() ends it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Ends the screens a test opened, so none stays subscribed to EventBus for the next test, and
     * lets Connectivity bind to the next test's context (offline() would otherwise outlive it).
     */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // Already finished by the job itself.
            }
        }
        OPENED.clear();
        AdminReciver.isDisableOnly = false;
        ReflectionHelpers.setStaticField(Connectivity.class, "instance", null);
    }

    static App app() {
        return App.getInstance();
    }

    static void admin() {
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app(), AdminReciver.class));
    }

    static void accessibility() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app(), MyAccessibilityService.class).flattenToString());
    }

    /** The stored PIN as FirebaseUtils.setPin leaves it: in Firestore and in App, lock on. */
    static void pin() {
        Pin pin = new Pin(uid(), PIN);
        app().mFirestorePin.document(uid()).set(pin);
        app().setPin(pin);
        app().setLock(true);
    }

    /** All three steps of SetupPinActivity done. */
    static void pinProtect() {
        admin();
        accessibility();
        pin();
    }

    /** No network: Connectivity keeps the first test's context, so it is made afresh. */
    static void offline() {
        ReflectionHelpers.setStaticField(Connectivity.class, "instance", null);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** An installed app with a launcher entry, as SelectLockedAppActivity lists them. */
    static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String uid() {
        return app().mAuth.getUid();
    }

    /** The signed-in user's document in a Firestore collection. */
    static DocumentSnapshot doc(String collection) {
        ShadowLooper.idleMainLooper();
        return FirebaseFirestore.getInstance().collection(collection).document(uid()).get().getResult();
    }

    static boolean pref(String key) {
        return app().preferenceUtil.getBooleanFromPreference(app(), key, false);
    }

    static void setPref(String key, boolean value) {
        app().preferenceUtil.saveBooleanToPreference(app(), key, value);
    }

    /** The views a service has added to its window manager (overlays). */
    static List<View> overlays(Context service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The view id of a list row, after the list is laid out. */
    static <T extends View> T inRow(View list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Clicks a view of the dialog on top. */
    static Dialog clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
