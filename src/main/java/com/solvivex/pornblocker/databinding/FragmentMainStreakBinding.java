/*
 * Declares the streak binding's view handles and one observable slot, mIsOptIn. The constructor
 * assigns the views once. The subclass fills mIsOptIn through setIsOptIn and reads it when
 * choosing which section to show.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_main_streak. isOptIn chooses between the opted-in views (day count and
 * reset) and the "let's go" view.
 */
public abstract class FragmentMainStreakBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLetsGo;

    @NonNull
    public final Button btnResetMyStreak;

    @NonNull
    public final LinearLayout llLetsGo;

    @NonNull
    public final LinearLayout llOptIn;

    @NonNull
    public final TextView tvRecommendNewStreak;

    @NonNull
    public final TextView tvStreakDay;

    /**
     * Null until setIsOptIn runs; the subclass's binding pass treats null as not opted in.
     */
    @Nullable
    protected ObservableBoolean mIsOptIn;

    /**
     * llLetsGo and llOptIn are the two sections whose visibility the subclass swaps. The binding
     * pass leaves the other views untouched.
     */
    protected FragmentMainStreakBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnLetsGo, Button btnResetMyStreak, LinearLayout llLetsGo, LinearLayout llOptIn,
        TextView tvRecommendNewStreak, TextView tvStreakDay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLetsGo = btnLetsGo;
        this.btnResetMyStreak = btnResetMyStreak;
        this.llLetsGo = llLetsGo;
        this.llOptIn = llOptIn;
        this.tvRecommendNewStreak = tvRecommendNewStreak;
        this.tvStreakDay = tvStreakDay;
    }

    public abstract void setIsOptIn(@Nullable ObservableBoolean isOptIn);
}
