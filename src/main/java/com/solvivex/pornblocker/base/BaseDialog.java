package com.solvivex.pornblocker.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * One instance holds at most one Dialog and reuses it. A new Dialog is built only after dismiss
 * has set the field to null.
 */
public abstract class BaseDialog<T extends ViewDataBinding> {

    protected Dialog dialog;
    protected T viewDataBinding;
    protected Context context;

    /**
     * Show.
     *
     * @param context the context
     */
    public void show(@NonNull Context context) {
        // Dismissing a visible dialog nulls it, so a fresh one is built below with the new
        // context.
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }

        if (dialog == null) {
            this.context = context;
            dialog = new Dialog(context);
            viewDataBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(context), initLayout(), null, false);
            dialog.setContentView(viewDataBinding.getRoot());
            // As LogIncidentDialog does: the width of the screen, so long texts are not squeezed.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // This runs on every show, even when an existing dialog is reused, so it must tolerate
        // repeated calls.
        initAction();

        try {
            // Only a BaseActivity is checked for finishing. A window that is already gone still
            // raises BadTokenException, which is caught below.
            if (context instanceof BaseActivity) {
                if (!((BaseActivity) context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss.
     */
    public void dismiss() {
        // Also while the stored activity is finishing, as in its onDestroy, so that no window
        // outlives it.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The field is nulled even when the dialog was not showing, which forces a new layout
            // inflation on the next show.
            dialog = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Init layout int.
     *
     * @return the int
     */
    @LayoutRes
    protected abstract int initLayout();

    /**
     * Init action.
     */
    protected abstract void initAction();
}
