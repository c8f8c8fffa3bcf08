package com.solvivex.pornblocker.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_trial_over. The layout only shows text, so there are no view fields.
 */
public abstract class ActivityTrialOverBinding extends ViewDataBinding {
    protected ActivityTrialOverBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
