/*
 * Holds the streak tab's view handles, each assigned once from the views the subclass has mapped.
 * It declares no variables and no observer slots, so the binding itself never changes these views.
 * Callers read the public fields to set the count, the lists and the buttons.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for fragment_main_streak20, the streak tab with the seven-day grid and the top
 * incidents. The fragment fills every view itself.
 */
public abstract class FragmentMainStreak20Binding extends ViewDataBinding {
    @NonNull
    public final Button btnLog;

    @NonNull
    public final LinearLayout llTopIncidents;

    @NonNull
    public final RecyclerView rvDays;

    @NonNull
    public final RecyclerView rvTopIncidents;

    @NonNull
    public final TextView tvCurrentStreak;

    @NonNull
    public final TextView tvLearnStreak;

    @NonNull
    public final TextView tvSeeAllIncidents;

    /**
     * The parameters come in alphabetical order of field name. The subclass passes 0 as
     * _localFieldCount because nothing is observed.
     */
    protected FragmentMainStreak20Binding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnLog, LinearLayout llTopIncidents, RecyclerView rvDays, RecyclerView rvTopIncidents, TextView tvCurrentStreak, TextView tvLearnStreak, TextView tvSeeAllIncidents) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLog = btnLog;
        this.llTopIncidents = llTopIncidents;
        this.rvDays = rvDays;
        this.rvTopIncidents = rvTopIncidents;
        this.tvCurrentStreak = tvCurrentStreak;
        this.tvLearnStreak = tvLearnStreak;
        this.tvSeeAllIncidents = tvSeeAllIncidents;
    }
}
