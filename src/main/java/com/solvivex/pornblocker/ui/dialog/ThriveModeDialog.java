/*
 * Lets the user name a habit and pick a duration in minutes on a seek bar, then builds a Thrive
 * record from these and hands it to the registered listener. The fields are filled in initAction,
 * so prefill only takes effect if it is set before initAction runs. Without a prefill the bar
 * starts at 10. The seek bar listener keeps the duration label in step and refuses zero. A
 * successful start clears the prefill, so a later showing falls back to the default unless prefill
 * is called again.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.util.Log;
import android.widget.SeekBar;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutThriveModeBinding;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;

public class ThriveModeDialog extends BaseDialog<LayoutThriveModeBinding> {
    private CallBacks.OnClickThriveListener onClickStartThriveListener;
    private Thrive prefillThrive;

    @Override
    protected void initAction() {
        viewDataBinding.tvGoBack.setOnClickListener(v -> dialog.dismiss());
        viewDataBinding.btnStart.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click btnStart");
            LogWrapper.log(Log.DEBUG, "action", "click btnStart - " + getClass().getSimpleName());
            // An empty name stops the start. The field shows an error and takes focus, and the
            // dialog stays open.
            if (viewDataBinding.etName.getText().toString().length() == 0) {
                viewDataBinding.etName.setError(context.getString(R.string.input_name));
                viewDataBinding.etName.requestFocus();
                return;
            }
            viewDataBinding.etName.setError(null);
            dismiss();
            // The record takes the signed-in user's id, the current time, the name as typed, the
            // bar value as the duration and the current time zone. getCurrentUser is dereferenced
            // directly, so a user must be signed in.
            Thrive thrive = new Thrive(FirebaseAuth.getInstance().getCurrentUser().getUid(), new Timestamp(new Date()), viewDataBinding.etName.getText().toString()
                    , viewDataBinding.seekbar.getProgress(), CommonUtils.getCurrentTimeZone(), false);
            if (onClickStartThriveListener != null) {
                onClickStartThriveListener.onClick(thrive);
            }
            // Clearing the prefill means the next initAction sets the bar to 10 unless prefill is
            // called again.
            prefillThrive = null;
        });
        // Registered before the initial progress is set below, so a change from that setProgress
        // call reaches onProgressChanged and fills the label.
        viewDataBinding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A duration of zero minutes is not allowed, snap back to one
                if(progress == 0){
                    LogWrapper.i("devLog", "progress = 0, set 1");
                    // Setting 1 re-enters onProgressChanged with progress 1, which then writes the
                    // label.
                    seekBar.setProgress(1);
                }else{
                    viewDataBinding.tvDuration.setText(formatMinutes(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        if (prefillThrive != null) {
            viewDataBinding.etName.setText(prefillThrive.getHabitName());
            viewDataBinding.etName.setSelection(viewDataBinding.etName.getText().length());
            // The stored duration goes straight into the bar, so a stored 0 would be snapped to 1
            // by the listener.
            viewDataBinding.seekbar.setProgress(prefillThrive.getDuration());
        }
        else{
            // With no prefill the bar starts at 10, which formatMinutes shows as "10 mins".
            viewDataBinding.seekbar.setProgress(10);
        }
    }

    /**
     * Stores a Thrive whose name and duration fill the fields the next time initAction runs.
     */
    public void prefill(Thrive thrive) {
        this.prefillThrive = thrive;
    }

    // Formats a duration in minutes as e.g. "1 hour 5 mins"
    private String formatMinutes(int minutes){
        // Worked example: 65 gives hours 1 and mins 5, so the result is "1 hour 5 mins". 120 gives
        // hours 2 and mins 0, so the result is "2 hours " with the separating space kept.
        int hours = minutes / 60;
        int mins = minutes % 60;
        // The plural is used only above one, so 1 gives "hour" and "min", and 0 minutes also gives
        // "min".
        String hourText = (hours > 1 ? "hours" : "hour");
        String minsText = mins > 1 ? "mins" : "min";
        StringBuilder format = new StringBuilder();
        if(hours > 0){
            format.append(hours).append(" ").append(hourText);
        }
        if(format.length() > 0){
            format.append(" ");
        }
        // Minutes are written when hours come before them and are nonzero, or when there are no
        // hours at all, so 0 gives "0 min".
        if((format.length() > 0 && mins > 0) || format.length() == 0){
            format.append(mins).append(" ").append(minsText);
        }
        LogWrapper.i("devLog", "progress format: " + format.toString());
        return format.toString();

    }

    @Override
    protected int initLayout() {
        return R.layout.layout_thrive_mode;
    }

    /**
     * Receives the Thrive built on start. If none is set, the record is built and then dropped.
     */
    public void setOnClickStartThriveListener(CallBacks.OnClickThriveListener onClickStartThriveListener) {
        this.onClickStartThriveListener = onClickStartThriveListener;
    }

    public CallBacks.OnClickThriveListener getOnClickStartThriveListener() {
        return onClickStartThriveListener;
    }
}
