/*
 * Waits a random 0–59 ms, then runs ChargingStatusBroadcastReceiver's remote IP address flush off
 * the main thread, and finally clears the reference that App holds to this task.
 */
package com.solvivex.pornblocker.service.asynctask;

import android.os.AsyncTask;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.receiver.ChargingStatusBroadcastReceiver;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.util.Random;

public class FlushIpAddressAsyncTask extends AsyncTask<Void, Integer, Void> {
  @Override
  protected Void doInBackground(Void... voids) {
    Random rand = new Random();
    int randomWaitingTime = rand.nextInt(60);
    LogWrapper.i(getClass().getSimpleName(), "randomWaitingTime: " + randomWaitingTime);
    try {
      // Thread.sleep takes milliseconds, so the delay stays under 60 ms; an interrupt only cuts
      // the wait short.
      Thread.sleep(randomWaitingTime);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    ChargingStatusBroadcastReceiver.processFlushRemoteIpAddresses();
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    App.getInstance().setFlushIpAddressAsyncTask(null);
  }
}
