package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_full_screen, the panic overlay that MyAccessibilityService draws: the
 * running time, the chosen calming sound and the optional emergency call button.
 */
public abstract class ActivityFullScreenBinding extends ViewDataBinding {
    @NonNull
    public final Button btnEmergencyCall;

    @NonNull
    public final TextView tvSoundCampfire;

    @NonNull
    public final TextView tvSoundForest;

    @NonNull
    public final TextView tvSoundNone;

    @NonNull
    public final TextView tvSoundRain;

    @NonNull
    public final TextView tvSoundUnderwater;

    @NonNull
    public final TextView tvTime;

    @Bindable
    protected ObservableField<String> mValue;

    @Bindable
    protected ObservableInt mPositionSelected;

    @Bindable
    protected boolean mEnableEmergencyCallButton;

    protected ActivityFullScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnEmergencyCall, TextView tvSoundCampfire, TextView tvSoundForest,
        TextView tvSoundNone, TextView tvSoundRain, TextView tvSoundUnderwater, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEmergencyCall = btnEmergencyCall;
        this.tvSoundCampfire = tvSoundCampfire;
        this.tvSoundForest = tvSoundForest;
        this.tvSoundNone = tvSoundNone;
        this.tvSoundRain = tvSoundRain;
        this.tvSoundUnderwater = tvSoundUnderwater;
        this.tvTime = tvTime;
    }

    /**
     * The remaining time, for example "0h 4m 59s"; redrawn whenever the field is set.
     */
    public abstract void setValue(@Nullable ObservableField<String> value);

    /**
     * The sound choice as PanicBaseOverlayService numbers it: 1 none, 2 campfire, 3 forest,
     * 4 underwater, 5 rain. The chosen row is drawn opaque, the others faded.
     */
    public abstract void setPositionSelected(@Nullable ObservableInt positionSelected);

    public abstract void setEnableEmergencyCallButton(boolean enableEmergencyCallButton);
}
