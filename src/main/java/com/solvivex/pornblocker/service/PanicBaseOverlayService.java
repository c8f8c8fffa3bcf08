/*
 * Runs panic mode as an overlay service built on BaseOverlayService, with its end time read from
 * preferences and a looping background sound chosen by index. A start command either changes that
 * index, which fires a callback that rebuilds the MediaPlayer, or forces panic mode to stop.
 * processOnTimerFinish resets the stored end time and clears the shared overlay value. It then
 * tells MyAccessibilityService that panic mode ended. onDestroy releases the player and clears the
 * overlay value as well.
 */
package com.solvivex.pornblocker.service;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseOverlayService;

import java.io.File;
import java.io.IOException;

public class PanicBaseOverlayService extends BaseOverlayService {
    MediaPlayer mediaPlayer;
    /**
     * Sound index: 1 is silence and 2 to 5 pick the campfire, forest, underwater and rain files.
     * Any other value also plays nothing.
     */
    ObservableInt positionSelected = new ObservableInt(1);
    AudioAttributes audioAttributes;

    @Override
    protected long setTimeEnd() {
        // If no end time was stored, the current time is returned, which gives a panic period that
        // has already ended.
        return App.getInstance().preferenceUtil.getLongFromPreference(this, "PANIC_TIME_END_IN_MILLIS",
                System.currentTimeMillis());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "FLAG_PANIC_SERVICE_RECEIVE":
                    int selection = intent.getIntExtra("selection", 0);
                    // ObservableInt notifies only when the value changes. Sending the current
                    // index again does not restart the sound, and a missing extra sets 0, which
                    // plays nothing.
                    positionSelected.set(selection);
                    break;
                case "FORCE_STOP_PANIC_MODE":
                    // timer is inherited from BaseOverlayService and may still be null if the
                    // layout and timer were never set up.
                    if (timer != null) timer.cancel();
                    stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected View initLayout() {
        // Sets the app-wide overlay value to panic mode. onDestroy and processOnTimerFinish set it
        // back to none.
        App.getInstance().getShowOverlayValue().set(AppConstants.OVERLAY_VALUE_PANIC_MODE);
        timerValue = new ObservableField<>();
        audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();

        positionSelected.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The previous player is released before a new one is built, so at most one sound
                // plays at a time.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                ObservableInt selection = (ObservableInt) sender;

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(audioAttributes);
                mediaPlayer.setLooping(true);
                File parent = new File(getFilesDir() + File.separator + getString(R.string.panic_sound_folder));

                File audioFile = null;
                switch (selection.get()) {
                    case 1:
                        audioFile = null;
                        break;
                    case 2:
                        audioFile = new File(parent, getString(R.string.panic_sound_campfire));
                        break;
                    case 3:
                        audioFile = new File(parent, getString(R.string.panic_sound_forest));
                        break;
                    case 4:
                        audioFile = new File(parent, getString(R.string.panic_sound_underwater));

                        break;
                    case 5:
                        audioFile = new File(parent, getString(R.string.panic_sound_rain));
                        break;
                }

                // A missing sound file only starts a download that this call does not wait for.
                // Until it arrives, prepare fails and the IOException branch releases the player.
                if (audioFile != null && !audioFile.exists()) {
                    App.getInstance().downloadPanicSounds();
                }

                try {
                    // For index 1, or any index without a case, audioFile stays null and
                    // Uri.fromFile throws NullPointerException. The second catch releases the
                    // player, so no sound plays.
                    Uri uri = Uri.fromFile(audioFile);
                    mediaPlayer.setDataSource(getApplicationContext(), uri);
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                } catch (IOException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    protected void processOnTimerFinish() {
        // reset the stored end time
        App.getInstance().preferenceUtil.saveLongToPreference(this, "PANIC_TIME_END_IN_MILLIS", 0);
        App.getInstance().getShowOverlayValue().set(AppConstants.OVERLAY_VALUE_NONE);

        // The action is delivered to MyAccessibilityService through startService, which runs its
        // onStartCommand with "PANIC_MODE_ENDED".
        Intent intent = new Intent(this, MyAccessibilityService.class);
        intent.setAction("PANIC_MODE_ENDED");
        startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player may still be looping when the service is destroyed early, so it is released
        // here as well.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        App.getInstance().getShowOverlayValue().set(AppConstants.OVERLAY_VALUE_NONE);
    }

    @Override
    protected String setNotificationName() {
        return "Panic Mode is running";
    }
}
