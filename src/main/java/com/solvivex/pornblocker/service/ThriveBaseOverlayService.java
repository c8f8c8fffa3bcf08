/*
 * Runs a timed Thrive session on top of BaseOverlayService. initLayout loads the current Thrive
 * from App and sets the overlay state to thrive mode, and setTimeEnd derives the end time from the
 * session's duration. The processOnTimerFinish hook marks the session completed, pushes it to
 * Firebase and posts a completion notification. onDestroy resets the overlay state to none, and an
 * intent with action FLAG_THRIVE_SERVICE_RECEIVE and stop=true cancels the timer early. setTimeEnd
 * and processOnTimerFinish read the thrive field, so they need initLayout to have run first.
 */
package com.solvivex.pornblocker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseOverlayService;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.utils.FirebaseUtils;

import java.util.concurrent.TimeUnit;

public class ThriveBaseOverlayService extends BaseOverlayService {
  /**
   * Set in initLayout and null until then.
   */
  Thrive thrive;

  @Override
  protected long setTimeEnd() {
    // The duration counts minutes: a duration of 25 gives now + 25 × 60,000 = 1,500,000 ms.
    return System.currentTimeMillis() + (TimeUnit.MINUTES.toMillis(1) * thrive.getDuration());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The action is matched case-insensitively, and any other or missing intent falls straight
    // through to the base class.
    if (intent != null
        && intent.getAction() != null
        && intent.getAction().equalsIgnoreCase("FLAG_THRIVE_SERVICE_RECEIVE")) {
      boolean stop = intent.getBooleanExtra("stop", false);
      // A stop request is honoured only if a timer exists; stopSelf then leads to onDestroy, which
      // clears the overlay value.
      if (stop && timer != null) {
        timer.cancel();
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    App.getInstance().getShowOverlayValue().set(AppConstants.OVERLAY_VALUE_NONE);
  }

  @Override
  protected View initLayout() {
    thrive = App.getInstance().getCurrentThrive();
    App.getInstance().getShowOverlayValue().set(AppConstants.OVERLAY_VALUE_THRIVE_MODE);
    // The view field comes from the base class and is returned as it is.
    return view;
  }

  @Override
  protected String setNotificationName() {
    return "Thrive Mode is running";
  }

  @Override
  protected void processOnTimerFinish() {
    thrive.setCompleted(true);
    updateThrive(thrive);
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // The fixed id 10 means a later completion notice replaces an earlier one that is still
      // shown.
      notificationManager.notify(10, getCompletedNotification(notificationManager));
    }
  }

  /** Update thrive to firebase */
  private void updateThrive(Thrive thrive) {
    FirebaseUtils.updateThrive(this, App.getInstance().getThriveDocId(), thrive, null);
  }

  public Notification getCompletedNotification(NotificationManager notificationManager) {
    NotificationCompat.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From Android O on, a channel is required; creating it again with an existing id does not
      // change that channel's sound.
      NotificationChannel channel =
          new NotificationChannel(
              "DNSService_channel_4", "Thrive", NotificationManager.IMPORTANCE_DEFAULT);
      AudioAttributes audioAttributes =
          new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
              .build();
      // The channel plays the bundled sound_expired resource through an android.resource URI built
      // from the package name and the resource id.
      channel.setSound(
          Uri.parse(
              ContentResolver.SCHEME_ANDROID_RESOURCE
                  + "://"
                  + App.instance.getPackageName()
                  + "/"
                  + R.raw.sound_expired),
          audioAttributes);

      notificationManager.createNotificationChannel(channel);
      builder = new NotificationCompat.Builder(this, channel.getId());
    } else {
      // Before O, NotificationCompat ignores the channel id, so the custom channel sound above
      // does not apply there.
      builder = new NotificationCompat.Builder(this, "DNSService_channel_4");
    }

    RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.layout_notification);
    rv.setTextViewText(R.id.tvText, getString(R.string.thrive_success_notification));

    // A custom RemoteViews layout carries the success text, and the notification is not ongoing,
    // so the user can swipe it away.
    builder
        .setWhen(0)
        .setDefaults(Notification.DEFAULT_LIGHTS)
        .setAutoCancel(false)
        .setSmallIcon(R.drawable.ic_foreground_logo)
        .setOngoing(false)
        .setContent(rv);
    return builder.build();
  }
}
