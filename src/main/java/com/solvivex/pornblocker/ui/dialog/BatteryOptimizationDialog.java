/*
 * Shows a layout with one turn-on button. A tap logs a debug action entry, dismisses the dialog,
 * and then passes the tapped view to the listener set through setOnClickTurnOnListener.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.view.View;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseDialog;
import com.solvivex.pornblocker.databinding.LayoutBatteryOptimizationBinding;
import com.solvivex.pornblocker.utils.CommonUtils;

public class BatteryOptimizationDialog extends BaseDialog<LayoutBatteryOptimizationBinding> {

    private View.OnClickListener onClickTurnOnListener;

    @Override
    protected int initLayout() {
        return R.layout.layout_battery_optimization;
    }

    @Override
    protected void initAction() {
        dialog.findViewById(R.id.btnTurnOn).setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "Click turn on");
            dismiss();
            if (onClickTurnOnListener != null) {
                onClickTurnOnListener.onClick(v);
            }
            // The listener is dropped after one use. A reused instance does nothing on turn-on
            // unless the listener is set again.
            onClickTurnOnListener = null;
        });
    }


    public void setOnClickTurnOnListener(View.OnClickListener onClickTurnOnListener) {
        this.onClickTurnOnListener = onClickTurnOnListener;
    }
}
