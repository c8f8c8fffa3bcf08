package com.solvivex.pornblocker.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.Pin;
import com.solvivex.pornblocker.receiver.AdminReciver;
import com.solvivex.pornblocker.service.goDoH.sys.DoHVpnService;
import com.solvivex.pornblocker.service.normal.OldVpnService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the VPN services the way the system does for the intents the app sends, and undoes what
 * they keep across tests (their static running flags and workers). One per test.
 */
public final class VpnTestSupport {
    private final List<ServiceController<?>> running = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen as its intent does; tearDown closes it (EventBus keeps subscribers). */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** PIN protect as its set-up leaves it: device admin, accessibility service, lock and PIN. */
    public static void pinProtectOn() {
        App app = App.getInstance();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReciver.class));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAccessibilityService.class).flattenToString());
        app.setLock(true);
        app.setPin(new Pin(app.mAuth.getUid(), "1234"));
    }

    /**
     * The next intent the app sent to the given service; intents for other services before it
     * are passed over. Null when there is none.
     */
    public static Intent nextService(Class<? extends Service> service) {
        Intent intent;
        do {
            intent = shadowOf((Application) App.getInstance()).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Creates the service and hands it the next intent the app sent it, then lets its worker end. */
    public <T extends Service> ServiceController<T> runNext(Class<T> service) {
        Intent intent = nextService(service);
        assertNotNull("nothing sent to " + service.getSimpleName(), intent);
        ServiceController<T> controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        running.add(controller);
        settle();
        return controller;
    }

    /** The system starting a sticky service again after its process was killed: no intent. */
    public <T extends Service> ServiceController<T> runRestarted(Class<T> service) {
        ServiceController<T> controller = Robolectric.buildService(service).create();
        running.add(controller);
        controller.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        settle();
        return controller;
    }

    /** Hands an already created service the next intent the app sent it. */
    public static <T extends Service> void deliverNext(ServiceController<T> controller) {
        @SuppressWarnings("unchecked")
        Intent intent = nextService((Class<T>) controller.get().getClass());
        assertNotNull("nothing sent to " + controller.get().getClass().getSimpleName(), intent);
        controller.withIntent(intent).startCommand(0, 2);
        settle();
    }

    /** A destroy the test does itself (the system killing the service). */
    public void destroy(ServiceController<?> controller) {
        running.remove(controller);
        controller.destroy();
        settle();
    }

    /** The VPN workers post their state from their own thread: wait for them, then deliver it. */
    public static void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if ("DetoxifyVPNRunnable".equals(name) || "DoHVpnRunnable".equals(name)) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The showing dialog that has a text containing the given words, or null. */
    public static Dialog showingDialog(String words) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), words)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** For @After, before TestSupport.reset(). */
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (ServiceController<?> controller : running) {
            controller.destroy();
        }
        settle();
        ReflectionHelpers.setStaticField(OldVpnService.class, "isRunning", false);
        ReflectionHelpers.setStaticField(DoHVpnService.class, "isRunning", false);
    }
}
