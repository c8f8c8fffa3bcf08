/*
 * Shows a non-cancelable welcome message with links to email support and to two store listings.
 * Its confirm button can be held disabled by a countdown. show(context, true) cancels any running
 * timer and counts ten seconds down into secondObservable. The callback registered in initAction
 * turns each value into the button label and enabled state. That callback uses buttonSubmit, which
 * initAction looks up, and the observable is only set after show(context) returns.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.DialogWelcomeBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class WelcomeDialog extends BaseDialog<DialogWelcomeBinding> {
    /**
     * Holds the seconds left; any value of 0 or below enables the button.
     */
    ObservableInt secondObservable = new ObservableInt();
    Button buttonSubmit;
    protected CountDownTimer timer;

    @Override
    protected void initAction() {
        // Back presses and outside touches do not close it, so only the confirm button, the email
        // link and the store links dismiss it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.understand).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tvEmailUs).setOnClickListener(v -> {
            dialog.dismiss();
            CommonUtils.sendEmailToSupport(v.getContext(), "support@app-support.example", v.getContext().getString(R.string.email_support_subject));
        });
        dialog.findViewById(R.id.ll_go_rmdp).setOnClickListener(v -> {
            dialog.dismiss();
            CommonUtils.openPlayStore(v.getContext(), "net.example.rmdp");
        });
        dialog.findViewById(R.id.ll_go_purity).setOnClickListener(v -> {
            dialog.dismiss();
            CommonUtils.openPlayStore(v.getContext(), "com.porn.blocker.purity.browser");
        });

        buttonSubmit = dialog.findViewById(R.id.understand);
        // Keep the button disabled and show the remaining seconds while the countdown runs
        secondObservable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (!(observable instanceof ObservableInt))
                    return;
                int time = ((ObservableInt) observable).get();
                // For 7 the label reads the gotcha text plus " (7)" and the button is disabled. At
                // 0 the plain text returns and the button is enabled again.
                if (time > 0) {
                    buttonSubmit.setText(buttonSubmit.getContext().getString(R.string.gotcha) + " (" + time + ")");
                    buttonSubmit.setEnabled(false);
                } else {
                    buttonSubmit.setText(buttonSubmit.getContext().getString(R.string.gotcha));
                    buttonSubmit.setEnabled(true);
                }
            }
        });
    }

    public void show(Context context, boolean addCountDown) {
        show(context);
        if (addCountDown) {
            // Cancelling an earlier timer stops two timers from writing to the same observable.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            int second = 10;
            // Set right away so the button is disabled before the first tick arrives.
            secondObservable.set(second);
            timer = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the milliseconds, so 9400 shows 9. The last tick may
                    // not reach 0, which is why onFinish sets it.
                    secondObservable.set((int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Setting 0 restores the plain label and enables the button.
                    secondObservable.set(0);
                }
            };
            timer.start();
        }
    }

    @Override
    public void show(Context context) {
        super.show(context);
    }

    /**
     * Opens the listing through a market URI. It falls back to the web listing when no activity
     * can handle that URI.
     */
    private void openAccountability(Context context) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + "net.example.rmdp")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "net.example.rmdp")));
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_welcome;
    }
}
