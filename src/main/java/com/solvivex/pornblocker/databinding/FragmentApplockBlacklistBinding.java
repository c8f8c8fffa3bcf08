/*
 * Holds final references to the app lock list screen's title, description, two switch rows, their
 * switches and the list. The constructor calls ViewDataBinding's constructor, then only stores the
 * views a subclass passes in.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for fragment_applock_blacklist, shared by the blacklist and whitelist tabs of the app
 * lock settings. The two switch rows start hidden; only the blacklist tab shows them.
 */
public abstract class FragmentApplockBlacklistBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llBlockFutureInstallApp;

    @NonNull
    public final LinearLayout llPopularGamblingApps;

    @NonNull
    public final RecyclerView rvMain;

    @NonNull
    public final SwitchCompat switchBlockFutureInstallApp;

    @NonNull
    public final SwitchCompat switchPopularBrowserApps;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters are alphabetical. The two LinearLayouts, the two SwitchCompats and the two
     * TextViews each share a type, so a subclass passing any pair in the wrong order still
     * compiles but binds the wrong view.
     */
    protected FragmentApplockBlacklistBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout llBlockFutureInstallApp, LinearLayout llPopularGamblingApps, RecyclerView rvMain, SwitchCompat switchBlockFutureInstallApp, SwitchCompat switchPopularBrowserApps, TextView tvDesc, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llBlockFutureInstallApp = llBlockFutureInstallApp;
        this.llPopularGamblingApps = llPopularGamblingApps;
        this.rvMain = rvMain;
        this.switchBlockFutureInstallApp = switchBlockFutureInstallApp;
        this.switchPopularBrowserApps = switchPopularBrowserApps;
        this.tvDesc = tvDesc;
        this.tvTitle = tvTitle;
    }
}
