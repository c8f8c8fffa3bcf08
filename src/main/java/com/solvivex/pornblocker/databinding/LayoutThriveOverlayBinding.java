package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_thrive_overlay, the overlay that MyAccessibilityService draws during a thrive
 * session: the habit, the running time and the two-step "end session" question.
 */
public abstract class LayoutThriveOverlayBinding extends ViewDataBinding {
    @NonNull
    public final Button btnConfirmEnd;

    @NonNull
    public final Button btnEnd;

    @NonNull
    public final Button btnKeepGoing;

    @NonNull
    public final LinearLayout llConfirmEnd;

    @NonNull
    public final TextView tvHabitName;

    @NonNull
    public final TextView tvTime;

    @Bindable
    protected ObservableField<String> mValue;

    @Bindable
    protected ObservableBoolean mConfirmEndDesc;

    @Bindable
    protected String mHabitName;

    protected LayoutThriveOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnConfirmEnd, Button btnEnd, Button btnKeepGoing, LinearLayout llConfirmEnd,
        TextView tvHabitName, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirmEnd = btnConfirmEnd;
        this.btnEnd = btnEnd;
        this.btnKeepGoing = btnKeepGoing;
        this.llConfirmEnd = llConfirmEnd;
        this.tvHabitName = tvHabitName;
        this.tvTime = tvTime;
    }

    /**
     * The remaining time; redrawn whenever the field is set.
     */
    public abstract void setValue(@Nullable ObservableField<String> value);

    /**
     * True shows the end-session question in place of the "End session" button.
     */
    public abstract void setConfirmEndDesc(@Nullable ObservableBoolean confirmEndDesc);

    /**
     * The session's habit name.
     */
    public abstract void setHabitName(@Nullable String habitName);
}
