/*
 * Lets the user pick a duration in minutes on a seek bar and, on confirm, saves an end time and
 * the emergency-call checkbox state to preferences, then hands control to an optional caller
 * listener. initAction wires the views once. The seek bar callback keeps the minutes field and the
 * duration label in step, and the confirm click reads minutes. As a result, the saved end time
 * comes from the last nonzero bar position.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutPanicModeBinding;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.util.concurrent.TimeUnit;

public class PanicModeDialog extends BaseDialog<LayoutPanicModeBinding> {
    private AppCompatCheckBox cbEnableEmergency;
    /**
     * Caller's hook for the confirm click. It is cleared after one call, so it fires at most once
     * for each time it is set.
     */
    private View.OnClickListener onClickEnterPanicListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_panic_mode;
    }

    /**
     * Holds the last nonzero seek bar value.
     */
    int minutes;

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.tvGoBack).setOnClickListener(v -> {
            dialog.dismiss();
        });
        cbEnableEmergency = dialog.findViewById(R.id.cbEnableEmergency);
        dialog.findViewById(R.id.tvEnterPanicMode).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), this.getClass().getSimpleName(), LogLevel.Debug, "action", "Click tvEnterPanicMode");
            LogWrapper.log(Log.DEBUG, "action", "click tvEnterPanicMode - " + getClass().getSimpleName());
            dismiss();
            // End time in epoch milliseconds: the current time plus the chosen minutes converted,
            // so 10 minutes adds 600000 ms.
            App.getInstance().preferenceUtil.saveLongToPreference(App.getInstance(), "PANIC_TIME_END_IN_MILLIS", System.currentTimeMillis() + (TimeUnit.MINUTES.toMillis(minutes)));
            boolean enable = cbEnableEmergency.isChecked();
            App.getInstance().preferenceUtil.saveBooleanToPreference(App.getInstance(), "ENABLE_EMERGENCY_CALL_BUTTON", enable);
            // The listener runs after both preferences are written, so it can read the new end
            // time and emergency flag.
            if (onClickEnterPanicListener != null) {
                onClickEnterPanicListener.onClick(v);
            }
            onClickEnterPanicListener = null;
        });
        AppCompatSeekBar seekBar = dialog.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The duration is at least one minute
                if (progress == 0) {
                    LogWrapper.i("hieuN", "progress = 0, set 1");
                    // Setting 1 re-enters this callback with progress 1, which then updates
                    // minutes and the label, so 0 never reaches them.
                    seekBar.setProgress(1);
                } else {
                    minutes = progress;
                    TextView tvTime = dialog.findViewById(R.id.tvDuration);
                    tvTime.setText(formatMinutes(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The default is 10 minutes. The change callback runs only when this differs from the
        // current progress, so minutes and the label are also set from the bar here.
        seekBar.setProgress(10);
        minutes = seekBar.getProgress();
        ((TextView) dialog.findViewById(R.id.tvDuration)).setText(formatMinutes(minutes));
    }

    /**
     * Splits the minutes into whole hours and a remainder, using the singular word only for
     * exactly 1. For example, 90 gives "1 hour 30 mins", 61 gives "1 hour 1 min" and 45 gives "45
     * mins". When there are hours and the remainder is 0, the minutes part is left out. With no
     * hours the minutes are always shown, so 0 gives "0 min".
     */
    private String formatMinutes(int minutes) {
        int hour = minutes / 60;
        int mins = minutes % 60;
        String hourText = hour > 1 ? "hours" : "hour";
        String minsText = mins > 1 ? "mins" : "min";
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append(" ").append(hourText);
        }
        if (sb.length() > 0) {
            sb.append(" ");
        }
        if (sb.length() > 0 && mins > 0 || sb.length() == 0) {
            sb.append(mins).append(" ").append(minsText);
        }
        LogWrapper.i("hieuN", "progress format: " + sb.toString());
        return sb.toString();
    }

    public void setOnClickEnterPanicListener(View.OnClickListener onClickEnterPanicListener) {
        this.onClickEnterPanicListener = onClickEnterPanicListener;
    }

    /**
     * Returns the last nonzero bar value, which is 10 right after initAction unless the user has
     * moved the bar.
     */
    public int getMinutes() {
        return minutes;
    }

    public View.OnClickListener getOnClickEnterPanicListener() {
        return onClickEnterPanicListener;
    }
}
