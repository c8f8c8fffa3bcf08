/*
 * Holds final references to the streak summary screen's eight views with ids. The constructor
 * calls ViewDataBinding's constructor with the component, root and local field count, then only
 * stores the views a subclass passes in.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.custom.EqualSizeRelativeLayout;

/**
 * Binding for activity_streak_see_all: the urge and relapse totals with their sized blocks, the
 * insight line and the list of every incident. StreakSeeAllActivity looks these up by id.
 */
public abstract class ActivityStreakSeeAllBinding extends ViewDataBinding {
    /**
     * Sized block holding the relapse total; esrlUrge is its urge counterpart.
     */
    @NonNull
    public final EqualSizeRelativeLayout esrlRelapse;

    @NonNull
    public final EqualSizeRelativeLayout esrlUrge;

    @NonNull
    public final LinearLayout llRelapse;

    @NonNull
    public final LinearLayout llUrge;

    @NonNull
    public final RecyclerView rvAllIncidents;

    @NonNull
    public final TextView tvInsight;

    @NonNull
    public final TextView tvRelapseNumber;

    @NonNull
    public final TextView tvUrgeNumber;

    /**
     * Parameters run alphabetically, not in layout order. A subclass must pass views in exactly
     * this order, because the two EqualSizeRelativeLayouts, the two LinearLayouts and the three
     * TextViews can't be told apart by type.
     */
    protected ActivityStreakSeeAllBinding(Object _bindingComponent, View _root,
        int _localFieldCount, EqualSizeRelativeLayout esrlRelapse, EqualSizeRelativeLayout esrlUrge,
        LinearLayout llRelapse, LinearLayout llUrge, RecyclerView rvAllIncidents,
        TextView tvInsight, TextView tvRelapseNumber, TextView tvUrgeNumber) {
        super(_bindingComponent, _root, _localFieldCount);
        this.esrlRelapse = esrlRelapse;
        this.esrlUrge = esrlUrge;
        this.llRelapse = llRelapse;
        this.llUrge = llUrge;
        this.rvAllIncidents = rvAllIncidents;
        this.tvInsight = tvInsight;
        this.tvRelapseNumber = tvRelapseNumber;
        this.tvUrgeNumber = tvUrgeNumber;
    }
}
