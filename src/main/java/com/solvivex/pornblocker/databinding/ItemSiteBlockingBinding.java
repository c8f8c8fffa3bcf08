package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;

/**
 * Binding for one row of the site and keyword blacklists: the entry and its remove control.
 */
public abstract class ItemSiteBlockingBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvRemove;

    protected ItemSiteBlockingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvName, TextView tvRemove) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvName = tvName;
        this.tvRemove = tvRemove;
    }

    /**
     * The adapters inflate rows with their parent and attachToRoot false, so the row gets the
     * parent's layout params and RecyclerView adds it itself.
     */
    @NonNull
    public static ItemSiteBlockingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemSiteBlockingBinding>inflateInternal(inflater, R.layout.item_site_blocking, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
