/*
 * Gives typed access to the views of the activity_custom_blacklist layout: a tab strip, a go-back
 * text and a view pager that the tabs can drive. The inflate overloads create the layout through
 * the data binding runtime and return the concrete binding, while bind attaches to a view that was
 * already inflated from that layout. The overloads without a component use DataBindingUtil's
 * default component, and the overloads that take one are deprecated.
 */
package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.solvivex.pornblocker.R;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityCustomBlacklistBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvGoBack;

    @NonNull
    public final ViewPager vpgMain;

    /**
     * The subclass passes the views it found; because the fields are final, each binding keeps the
     * same three views for its whole life.
     */
    protected ActivityCustomBlacklistBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TabLayout tabLayout, TextView tvGoBack, ViewPager vpgMain) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.tvGoBack = tvGoBack;
        this.vpgMain = vpgMain;
    }

    @NonNull
    public static ActivityCustomBlacklistBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCustomBlacklistBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated layout becomes a child of root; when it is
        // false, root only provides layout parameters.
        return ViewDataBinding.<ActivityCustomBlacklistBinding>inflateInternal(inflater, R.layout.activity_custom_blacklist, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCustomBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCustomBlacklistBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With no parent, the inflated root receives no container layout parameters.
        return ViewDataBinding.<ActivityCustomBlacklistBinding>inflateInternal(inflater, R.layout.activity_custom_blacklist, null, false, component);
    }

    public static ActivityCustomBlacklistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCustomBlacklistBinding bind(@NonNull View view, @Nullable Object component) {
        // Only valid for a view inflated from activity_custom_blacklist, because the result is
        // cast to this binding type for that layout.
        return (ActivityCustomBlacklistBinding)bind(component, view, R.layout.activity_custom_blacklist);
    }
}
