/*
 * Declares the protect tab's binding contract: public handles to the tab's views, and two
 * protected observable slots. The constructor sets the view handles once from the views its
 * subclass has mapped. Only the subclass's setters fill the two slots, and its binding pass reads
 * them to redraw. Callers reach the views through the final fields and push state through the two
 * abstract setters.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_main_protect, the protect tab. Its two observable variables drive the
 * toggle's on and off look (isActivated) and the PIN-protect mark (isPinProtectOn).
 */
public abstract class FragmentMainProtectBinding extends ViewDataBinding {
    @NonNull
    public final Button btnPanicMode;

    @NonNull
    public final ImageView ivTurn;

    @NonNull
    public final TextView tvInternetNotWorking;

    @NonNull
    public final TextView tvPinProtectMark;

    @NonNull
    public final TextView tvPowerfulFeatures;

    @NonNull
    public final TextView tvProtectStatus;

    @NonNull
    public final TextView tvSubscriptionStatus;

    @NonNull
    public final TextView tvTurnState;

    /**
     * Null until setIsActivated runs; the subclass's binding pass treats a null slot as protection
     * off.
     */
    @Nullable
    protected ObservableBoolean mIsActivated;

    @Nullable
    protected ObservableBoolean mIsPinProtectOn;

    /**
     * The view parameters come in alphabetical order of field name, not layout order.
     * _localFieldCount is the number of observer slots the subclass uses, which is 2 for the
     * protect tab.
     */
    protected FragmentMainProtectBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnPanicMode, ImageView ivTurn, TextView tvInternetNotWorking,
        TextView tvPinProtectMark, TextView tvPowerfulFeatures, TextView tvProtectStatus,
        TextView tvSubscriptionStatus, TextView tvTurnState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPanicMode = btnPanicMode;
        this.ivTurn = ivTurn;
        this.tvInternetNotWorking = tvInternetNotWorking;
        this.tvPinProtectMark = tvPinProtectMark;
        this.tvPowerfulFeatures = tvPowerfulFeatures;
        this.tvProtectStatus = tvProtectStatus;
        this.tvSubscriptionStatus = tvSubscriptionStatus;
        this.tvTurnState = tvTurnState;
    }

    public abstract void setIsActivated(@Nullable ObservableBoolean isActivated);

    public abstract void setIsPinProtectOn(@Nullable ObservableBoolean isPinProtectOn);
}
