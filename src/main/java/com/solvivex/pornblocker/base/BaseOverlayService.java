/*
 * Runs a foreground service that shows a full-screen overlay window and counts down to an end time
 * that a subclass supplies. onCreate posts the notification, builds the window parameters, lets
 * the subclass build its layout, reads the end time, then starts a one-second timer that publishes
 * the remaining time to an app-wide value. When the time runs out, the timer calls the subclass
 * finish hook, cancels itself and stops the service, and onDestroy removes the overlay view.
 * Subclasses provide the notification text, end time, layout and finish action through the four
 * abstract methods.
 */
package com.solvivex.pornblocker.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.databinding.ObservableField;

import com.solvivex.pornblocker.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class BaseOverlayService extends Service {
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams params;
    protected Timer timer;
    protected View view;
    protected ObservableField<String> timerValue;

    protected NotificationManager notificationManager;
    /**
     * Built once in onCreate and reused by onStartCommand, so every start command posts the same
     * notification under the same id.
     */
    private Notification notification = null;

    /**
     * Absolute end time in epoch milliseconds, because the timer task subtracts
     * System.currentTimeMillis() from it.
     */
    protected long timeEnd;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(AppConstants.NOTIFICATION_THRIVE_PANIC_OVERLAY, notification);
        // START_NOT_STICKY tells the system not to recreate the service after it kills the
        // process.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before getNotification runs, because that method uses it to create the
        // channel on Android O and later.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = getNotification();
        startForeground(AppConstants.NOTIFICATION_THRIVE_PANIC_OVERLAY, notification);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type =  WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The three-argument constructor makes the window match the parent in both directions, and
        // the two flags let it fill the whole screen.
        params = new WindowManager.LayoutParams(type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;


        // Runs after params exists and before the timer starts, so a subclass can use
        // windowManager and params here; the returned View is not stored, and onDestroy removes
        // only the view field.
        initLayout();
        this.timeEnd = setTimeEnd();
        timer = new Timer();
        // The task runs at once and then every 1000 ms on the Timer's own background thread, not
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                // Example: with 3,725,000 ms left, hours = 1, minutes = 125,000 / 60,000 = 2 and
                // seconds = 3725 % 60 = 5, which gives "1h 2m 5s".
                long diff = timeEnd - current;
                //calculate hours
                long hours = diff / TimeUnit.HOURS.toMillis(1);
                //calculate minutes
                long minutes = (diff % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
                //calculate seconds
                long seconds = (diff / 1000) % 60;


                String sHour;
                if(hours >= 10) {
                    sHour = hours + "";
                } else {
                    sHour = "0" + hours;
                }

                //add "0" if minutes smaller than 10
                String sMinute;
                if(minutes >= 10) {
                    sMinute = minutes + "";
                } else {
                    sMinute = "0" + minutes;
                }

                //add "0" if seconds smaller than 10
                String sSecond;
                if(seconds >= 10) {
                    sSecond = seconds + "";
                } else {
                    sSecond = "0" + seconds;
                }

                // Updates the shared panic timer value on every tick, including the last tick,
                // where diff is zero or below.
                App.getInstance().getPanicTimerValue().set(String.format("%sh %sm %ss", "" + hours, "" + minutes, "" + seconds));

                // The check comes after publishing, so the final value is posted before the finish
                // hook runs; stopSelf then leads to onDestroy.
                if(diff <= 0) {
                    processOnTimerFinish();
                    timer.cancel();
                    stopSelf();
                }
            }

        }, 0, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both steps are guarded because the view may never have been set, and a second cancel on
        // a java.util.Timer that was already cancelled has no further effect.
        if(view != null) windowManager.removeView(view);
        if(timer != null) timer.cancel();
    }

    private Notification getNotification() {
        // On O and later, the channel is created with low importance on each onCreate; creating a
        // channel whose id already exists is allowed.
        String NOTIFICATION_CHANNEL_ID = "DNSService_channel_3";
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Thrive & Panic Mode", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            // Before O, the builder does not use the channel id.
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        }
        // The notification uses a custom content view whose text comes from the subclass.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        remoteViews.setTextViewText(R.id.tvText, setNotificationName());

        // Marked ongoing and not auto-cancelled, so it stays while the service runs in the
        // foreground.
        notificationBuilder
                .setWhen(0).setDefaults(android.app.Notification.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_foreground_logo)
                .setOngoing(true).setContent(remoteViews);
        return notificationBuilder.build();
    }

    /**
     * Called from onCreate through getNotification, before the overlay layout is built.
     */
    protected abstract String setNotificationName();

    /**
     * Must return an epoch-millisecond time; a time already in the past ends the service on the
     * first tick.
     */
    protected abstract long setTimeEnd();

    protected abstract View initLayout();

    /**
     * Called on the timer thread just before the timer is cancelled and the service stops itself.
     */
    protected abstract void processOnTimerFinish();
}
