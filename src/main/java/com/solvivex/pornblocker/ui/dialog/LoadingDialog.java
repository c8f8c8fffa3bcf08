package com.solvivex.pornblocker.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A spinner that blocks input while a request runs. One instance shows at most one dialog;
 * endLoading is safe to call any number of times, shown or not.
 */
public class LoadingDialog {
    private Dialog dialog;

    public LoadingDialog() {
    }

    public void startLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The activity's window is already gone.
            dialog = null;
        }
    }

    public void endLoading() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The window was removed with its activity.
        }
        dialog = null;
    }
}
