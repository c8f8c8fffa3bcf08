/*
 * Home-screen widget that offers four panic durations. onUpdate binds each of four buttons to a
 * broadcast back to this provider, each carrying its own action. onReceive turns a received action
 * into an end time in milliseconds, saves it to preferences and starts PanicBaseOverlayService. If
 * MyAccessibilityService is not enabled, it shows a message and opens SignUpActivity instead of
 * starting the service.
 */
package com.solvivex.pornblocker.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.PanicBaseOverlayService;
import com.solvivex.pornblocker.ui.SignUpActivity;
import com.solvivex.pornblocker.utils.AppUtils;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of App Widget functionality.
 */
public class DtxAppWidget extends AppWidgetProvider {


    /**
     * Each action string marks one button, and onReceive matches on it to pick the duration.
     */
    private final String ACTION_5M = "com.solvivex.pornblocker.ACTION_5M";
    private final String ACTION_30M = "com.solvivex.pornblocker.ACTION_30M";
    private final String ACTION_1HR = "com.solvivex.pornblocker.ACTION_1HR";
    private final String ACTION_5HR = "com.solvivex.pornblocker.ACTION_5HR";

    public DtxAppWidget() {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);

        // All four PendingIntents share request code 0, but each Intent carries a different
        // action, so the system keeps them as separate PendingIntents instead of reusing one for
        // every button.
        Intent intent = new Intent(context, DtxAppWidget.class);
        intent.setAction(ACTION_5M);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.tvSelect5m, pendingIntent);


        intent = new Intent(context, DtxAppWidget.class);
        intent.setAction(ACTION_30M);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.tvSelect30m, pendingIntent);

        intent = new Intent(context, DtxAppWidget.class);
        intent.setAction(ACTION_1HR);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.tvSelect1hr, pendingIntent);

        intent = new Intent(context, DtxAppWidget.class);
        intent.setAction(ACTION_5HR);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.tvSelect5hr, pendingIntent);


        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * True when the accessibility service is enabled, as reported by AppUtils; onReceive needs
     * this before it starts the panic service.
     */
    private boolean isAbleToDrawOverlay(Context context) {
        return AppUtils.isAccessibilityEnabled(context, MyAccessibilityService.class);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Anything other than the four button actions, including null and the standard widget
        // broadcasts, goes to AppWidgetProvider, which dispatches update broadcasts to onUpdate;
        // because of this guard, both switches below always find a match and minutes is never left
        // at 0.
        if (action == null || !(action.equals(ACTION_5M) || action.equals(ACTION_30M) || action.equals(ACTION_1HR) || action.equals(ACTION_5HR))) {
            super.onReceive(context, intent);
            return;
        }

        if (!isAbleToDrawOverlay(context)) {
            Toast.makeText(context, "You need to allow accessibility permission before using it.\nPlease try PANIC BUTTON at Home screen first.", Toast.LENGTH_LONG).show();
            Intent intentNew = new Intent(context, SignUpActivity.class);
            // Needed because a broadcast receiver's Context is not an Activity, so the activity
            // must start in a new task.
            intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentNew);
            return;
        }

        Intent serviceIntent = new Intent(context, PanicBaseOverlayService.class);

        long minutes = 0;
        int durationIndex = -1;
        // The action maps to an index and the index maps to minutes; the index order is 5m, 1hr,
        // 30m, 5hr, not the button order, so both switches must change together.
        switch (action) {
            case ACTION_5M:
                durationIndex = 0;
                break;
            case ACTION_1HR:
                durationIndex = 1;
                break;
            case ACTION_30M:
                durationIndex = 2;
                break;
            case ACTION_5HR:
                durationIndex = 3;
                break;
        }

        // Panic duration in minutes
        switch (durationIndex) {
            case 0:
                minutes = 5;
                break;
            case 1:
                minutes = 60;
                break;
            case 2:
                minutes = 30;
                break;
            case 3:
                minutes = 300;
                break;
        }

        // The end time is now plus the duration: for the 30m button pressed at T ms, 30 × 60000
        // gives T + 1,800,000; it is saved before the service is started.
        App.getInstance().preferenceUtil.saveLongToPreference(App.getInstance(), "PANIC_TIME_END_IN_MILLIS", System.currentTimeMillis() + (minutes * TimeUnit.MINUTES.toMillis(1)));
        // From API 26, startForegroundService is used to launch the service; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
