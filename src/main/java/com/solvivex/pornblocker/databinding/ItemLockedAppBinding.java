package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;

/**
 * Binding for one row of the app lock lists: icon, name and the lock switch.
 */
public abstract class ItemLockedAppBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final SwitchCompat switchOnOff;

    @NonNull
    public final TextView tvName;

    protected ItemLockedAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivIcon, SwitchCompat switchOnOff, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.switchOnOff = switchOnOff;
        this.tvName = tvName;
    }

    /**
     * The adapters inflate rows with their parent and attachToRoot false, so the row gets the
     * parent's layout params and RecyclerView adds it itself.
     */
    @NonNull
    public static ItemLockedAppBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemLockedAppBinding>inflateInternal(inflater, R.layout.item_locked_app, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
