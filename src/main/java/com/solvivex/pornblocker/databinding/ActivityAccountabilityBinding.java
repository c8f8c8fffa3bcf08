/*
 * Gives typed access to the three views of the activity_accountability layout: a submit button, an
 * email field and a random PIN text. The static inflate methods build the layout through the data
 * binding runtime and return the concrete binding, while bind attaches to a view already inflated
 * from that layout. The overloads without a component pass DataBindingUtil's default component,
 * and the overloads that take a component are deprecated.
 */
package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;

public abstract class ActivityAccountabilityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final TextView tvRandomPin;

    /**
     * The subclass calls this with views it has already located; the fields are final, so the same
     * views stay bound for the life of the binding.
     */
    protected ActivityAccountabilityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, EditText etEmail, TextView tvRandomPin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etEmail = etEmail;
        this.tvRandomPin = tvRandomPin;
    }

    @NonNull
    public static ActivityAccountabilityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAccountabilityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the layout is added to root; when it is false, root only
        // supplies layout parameters.
        return ViewDataBinding.<ActivityAccountabilityBinding>inflateInternal(inflater, R.layout.activity_accountability, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAccountabilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAccountabilityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates without a parent, so the root view gets no layout parameters from a container.
        return ViewDataBinding.<ActivityAccountabilityBinding>inflateInternal(inflater, R.layout.activity_accountability, null, false, component);
    }

    public static ActivityAccountabilityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountabilityBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from activity_accountability, because the result is cast to this
        // binding type for that layout.
        return (ActivityAccountabilityBinding)bind(component, view, R.layout.activity_accountability);
    }
}
