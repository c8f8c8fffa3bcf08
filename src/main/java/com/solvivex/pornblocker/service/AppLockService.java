/*
 * Runs a foreground service that polls usage statistics every 300 ms to decide whether a package
 * from the App lock list is in front, and flips an observable that the inflated overlay layout is
 * bound to. onCreate builds the ongoing notification, the overlay window parameters and the
 * layout. It attaches the overlay only when draw-over permission is granted and the new app lock
 * is off, then starts the timer. The timer thread calls isConcernedAppIsInForeground, and the two
 * keep the current and previous package fields in step. onDestroy removes the notification, timer
 * and attached overlay, and an "applock_stop" start command ends the service.
 */
package com.solvivex.pornblocker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.databinding.LayoutAppLockServiceBinding;
import com.solvivex.pornblocker.ui.SetupAppLockActivity;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AppLockService extends Service {

    private static final int NOTIFICATION_ACTIVATED = 2;

    private static final String CHANNEL_ID = "DNSService_channel_2";
    private static final String CHANNEL_NAME = "App Lock";
    private static final long MAX_COOLDOWN_ACCESSIBILITY_DETECT = TimeUnit.SECONDS.toMillis(10);

    protected Timer timer;
    protected WindowManager.LayoutParams params;
    protected View view;
    protected ObservableBoolean isShowViewObservable = new ObservableBoolean();
    protected WindowManager windowManager;
    private Notification notification;
    /**
     * currentAppPackageName is the last locked package the poll saw in front.
     * previousAppPackageName copies it while the lock holds and is reset to empty when it does
     * not. This lets a foreground event from the "android" package keep the lock up.
     */
    private String currentAppPackageName = "";
    private String previousAppPackageName = "";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A service started with startForegroundService on O and later must call startForeground
        // promptly. It is called on every start command as well as in onCreate, with the same id,
        // so the one ongoing notification is reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ACTIVATED, notification);
        }
        // With START_STICKY a restarted service can receive a null intent, so both the intent and
        // its action are checked before comparing.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("applock_stop")) {
                // Cancelling the timer first stops further 300 ms polls from touching the
                // observable while the service shuts down.
                timer.cancel();
                stopSelf();
            }
        }

        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogWrapper.i("hieuN-applock", "service stopped");
        // Id 2 is the id passed to startForeground, so this clears the ongoing App lock
        // notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ACTIVATED);
        }
        if (timer != null) {
            timer.cancel();
        }
        // The overlay is added only with overlay permission and the old app lock, so it is
        // removed only when it is attached.
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        notification = getNotification();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ACTIVATED, notification);
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // O and later only allow TYPE_APPLICATION_OVERLAY for third-party overlays, while older
        // releases use TYPE_PHONE.
        int TYPE_OVERLAY_APP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TYPE_OVERLAY_APP = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            TYPE_OVERLAY_APP = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // No not-focusable or not-touchable flag is set, so the overlay takes touches over the app
        // beneath it while attached.
        params = new WindowManager.LayoutParams(
                TYPE_OVERLAY_APP,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;

        // The layout is inflated even when it is not attached, so onDestroy has to check getParent
        // before removing it.
        view = initLayout();


        if (AppUtils.hasDrawOverlayPermission(this) && !AppUtils.isNewAppLockOn(this)) {
            windowManager.addView(view, params);
        }

        timer = new Timer();


        // The task first runs at once, then every 300 ms on the Timer's own background thread, not
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // While the global disable flag is set the poll returns early, so the observable
                // keeps whatever value it last had.
                if (App.getInstance().disableFunctionsTemporarily) {
                    return;
                }

                if (isConcernedAppIsInForeground()) {
                    // Copying the current package here lets the next poll keep the lock when the
                    // system package "android" comes to the front.
                    previousAppPackageName = currentAppPackageName;
                    isShowViewObservable.set(true);
                } else {
                    previousAppPackageName = "";
                    isShowViewObservable.set(false);

                }
            }
        }, 0, 300);
    }

    public boolean isConcernedAppIsInForeground() {
        // Without a lock list nothing can match, so the answer is false and the timer hides the
        // overlay.
        HashMap<String, String> appListCheck = App.getInstance().getAppLockList();
        if (appListCheck == null) return false;
        UsageStatsManager usageStatsManager
                = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            long currentTime = System.currentTimeMillis();
            // find the last app moved to the foreground within the last hour
            UsageEvents usageEvents = usageStatsManager.queryEvents(currentTime - 1000 * 60 * 60, currentTime);
            UsageEvents.Event event = new UsageEvents.Event();
            String packageName = "";
            // Events come in time order, and only MOVE_TO_FOREGROUND events overwrite packageName,
            // so after the loop it holds the most recent foreground package, or "" if there was
            // none.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }

            LogWrapper.i("AppLock", "PackName: " + packageName);
            // Example: a listed app com.a comes to the front, so the poll returns true and the
            // timer sets previous to com.a. A system dialog then brings "android" forward, and
            // because previous is still com.a the lock stays on. An unlisted app clears previous.
            if (packageName.equals("android") && appListCheck.containsKey(previousAppPackageName)) {
                return true;
            } else if (appListCheck.containsKey(packageName)) {
                currentAppPackageName = packageName;
                return true;
            }

        }

        // Reached when UsageStatsManager is unavailable or the last foreground package is not in
        // the list.
        return false;
    }


    private View initLayout() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutAppLockServiceBinding binding = DataBindingUtil.inflate(inflater, R.layout.layout_app_lock_service, null, false);
        // The binding receives the same observable the timer toggles, so the layout follows each
        // poll result.
        binding.setIsShowViewObservable(isShowViewObservable);
        view = binding.getRoot();
        binding.tvMessageOldAppLock.setVisibility(View.VISIBLE);
        binding.btnSubmit.setText(getString(R.string.re_setup_applock));
        // The button reopens the app lock setup screen. FLAG_ACTIVITY_NEW_TASK is required because
        // the activity is started from a Service context.
        binding.btnSubmit.setOnClickListener((v) -> {
            Intent i = new Intent(this, SetupAppLockActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        });
        return view;
    }

    /**
     * Builds the ongoing App lock notification with a custom RemoteViews body. Before O the
     * channel id passed to the builder is ignored, so both branches can use the same constructor.
     */
    public Notification getNotification() {

        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW keeps the permanent notification silent. Creating a channel that
            // already exists does not reset the user's settings for it.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        contentView.setTextViewText(R.id.tvText, getString(R.string.app_lock_on));

        Intent intent = new Intent(this, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setWhen(0) and setOngoing(true) keep the notification fixed and not swipeable while the
        // service runs.
        builder.setWhen(0)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(true)
                .setContent(contentView);

        return builder.build();
    }
}
