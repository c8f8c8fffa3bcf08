/*
 * Holds the views of the main screen as final fields, and the two observable booleans that the
 * layout's expressions read. A concrete subclass maps the layout into slots and passes the views
 * to the protected constructor, which stores each one once. The abstract setters are where that
 * subclass records the two booleans.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Base binding for activity_main: the splash cover, the drawer with its navigation items, and the
 * tab pager. The two observable booleans are the layout's variables, stored by the Impl's setters.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final DrawerLayout drawer;

    @NonNull
    public final ImageView ivGuideSettings;

    @NonNull
    public final ImageView ivMenu;

    @NonNull
    public final NavigationView navView;

    /**
     * Typed as a plain View, so the layout may use any view class for the splash cover.
     */
    @NonNull
    public final View splashView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvNavAccount;

    @NonNull
    public final TextView tvNavAccountability;

    @NonNull
    public final TextView tvNavFAQ;

    @NonNull
    public final TextView tvNavReportSite;

    @NonNull
    public final TextView tvNavSettings;

    @NonNull
    public final TextView tvSupport;

    @NonNull
    public final TextView tvUninstall;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final ViewPager vpgMain;

    /**
     * Null until setIsPinSet is called; protected, so the subclass can read it while binding.
     */
    protected ObservableBoolean mIsPinSet;

    protected ObservableBoolean mIsActivated;

    /**
     * Parameters are in alphabetical field order, the order ActivityMainBindingImpl passes its
     * slots in.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        DrawerLayout drawer, ImageView ivGuideSettings, ImageView ivMenu, NavigationView navView,
        View splashView, TabLayout tabLayout, TextView tvEmail, TextView tvNavAccount,
        TextView tvNavAccountability, TextView tvNavFAQ, TextView tvNavReportSite,
        TextView tvNavSettings, TextView tvSupport, TextView tvUninstall, TextView tvVersion,
        ViewPager vpgMain) {
        // The local field count passed up decides how many observables the subclass can register.
        super(_bindingComponent, _root, _localFieldCount);
        this.drawer = drawer;
        this.ivGuideSettings = ivGuideSettings;
        this.ivMenu = ivMenu;
        this.navView = navView;
        this.splashView = splashView;
        this.tabLayout = tabLayout;
        this.tvEmail = tvEmail;
        this.tvNavAccount = tvNavAccount;
        this.tvNavAccountability = tvNavAccountability;
        this.tvNavFAQ = tvNavFAQ;
        this.tvNavReportSite = tvNavReportSite;
        this.tvNavSettings = tvNavSettings;
        this.tvSupport = tvSupport;
        this.tvUninstall = tvUninstall;
        this.tvVersion = tvVersion;
        this.vpgMain = vpgMain;
    }

    /**
     * The annotation allows null, so an implementation has to cope with a missing observable.
     */
    public abstract void setIsPinSet(@Nullable ObservableBoolean isPinSet);

    public abstract void setIsActivated(@Nullable ObservableBoolean isActivated);
}
