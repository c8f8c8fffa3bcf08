/*
 * Holds final references to the welcome dialog's two LinearLayout rows, its text view and its
 * button. The constructor stores what a subclass passes in after calling ViewDataBinding's
 * constructor.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for dialog_welcome, the layout of WelcomeDialog, holding its four views that have ids.
 */
public abstract class DialogWelcomeBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llGoPurity;

    @NonNull
    public final LinearLayout llGoRmdp;

    @NonNull
    public final TextView tvEmailUs;

    @NonNull
    public final Button understand;

    /**
     * Parameters run alphabetically, so a subclass must pass llGoPurity before llGoRmdp. Both have
     * the same type, so mixing them up would still compile.
     */
    protected DialogWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout llGoPurity, LinearLayout llGoRmdp, TextView tvEmailUs, Button understand) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llGoPurity = llGoPurity;
        this.llGoRmdp = llGoRmdp;
        this.tvEmailUs = tvEmailUs;
        this.understand = understand;
    }
}
