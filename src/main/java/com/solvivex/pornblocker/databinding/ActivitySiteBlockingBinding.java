package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for activity_site_blocking, the sites tab of the custom blacklist: the domain field
 * and its add button, the preset dating and social lists, and the list of blocked sites.
 */
public abstract class ActivitySiteBlockingBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etBlockName;

    @NonNull
    public final RecyclerView rvBlockList;

    @NonNull
    public final TextView tvDating;

    @NonNull
    public final TextView tvSocial;

    protected ActivitySiteBlockingBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnSubmit, EditText etBlockName, RecyclerView rvBlockList,
        TextView tvDating, TextView tvSocial) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etBlockName = etBlockName;
        this.rvBlockList = rvBlockList;
        this.tvDating = tvDating;
        this.tvSocial = tvSocial;
    }
}
