/*
 * Sticky service that, while it exists, registers a ScreenOnReceiver for screen-on broadcasts in
 * onCreate and unregisters it in onDestroy.
 */
package com.solvivex.pornblocker.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.ScreenOnReceiver;

public class ScreenOnOffService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogWrapper.i(ScreenOnOffService.class.getSimpleName(), "onCreate: ");
        IntentFilter filter = new IntentFilter();
        // Only ACTION_SCREEN_ON is in the filter, so screen-off broadcasts do not reach the
        // receiver.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(ScreenOnReceiver.newInstance(), filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogWrapper.i(ScreenOnOffService.class.getSimpleName(), "onDestroy: ");
        unregisterReceiver(ScreenOnReceiver.newInstance());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the receiver.
        return START_STICKY;
    }
}
