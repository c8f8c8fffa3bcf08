package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.model.Thrive;

/**
 * Binding for one thrive row. The thrive variable fills the name, duration, date and completion;
 * position shades every other row.
 */
public abstract class ItemThriveBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivRepeat;

    @NonNull
    public final TextView tvCompleted;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvHabitName;

    @Nullable
    protected Thrive mThrive;

    protected int mPosition;

    protected ItemThriveBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivRepeat, TextView tvCompleted, TextView tvDate, TextView tvDuration,
        TextView tvHabitName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivRepeat = ivRepeat;
        this.tvCompleted = tvCompleted;
        this.tvDate = tvDate;
        this.tvDuration = tvDuration;
        this.tvHabitName = tvHabitName;
    }

    public abstract void setThrive(@Nullable Thrive thrive);

    public abstract void setPosition(int position);

    /**
     * ThriveAdapter inflates rows with their parent and attachToRoot false, so the row gets the
     * parent's layout params and RecyclerView adds it itself.
     */
    @NonNull
    public static ItemThriveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemThriveBinding>inflateInternal(inflater, R.layout.item_thrive, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
