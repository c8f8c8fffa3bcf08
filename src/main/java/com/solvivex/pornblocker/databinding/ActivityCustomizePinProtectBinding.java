/*
 * Gives typed access to the four views of the activity_customize_pin_protect layout: a submit
 * button, a block-name field, a recycler list and a learn-more text. The inflate overloads build
 * that layout through the data binding runtime and return the concrete binding, while bind wraps a
 * view that was already inflated from it. The overloads without a component pass DataBindingUtil's
 * default component, and the overloads that take a component are deprecated.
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
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;

public abstract class ActivityCustomizePinProtectBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etBlockName;

    @NonNull
    public final RecyclerView rvBlockList;

    @NonNull
    public final TextView tvCustomizePinProtectLearn;

    /**
     * The subclass supplies views it has already located; the final fields mean the same four
     * views stay bound, and the recycler adapter has to be set on rvBlockList by the caller.
     */
    protected ActivityCustomizePinProtectBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnSubmit, EditText etBlockName, RecyclerView rvBlockList,
        TextView tvCustomizePinProtectLearn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etBlockName = etBlockName;
        this.rvBlockList = rvBlockList;
        this.tvCustomizePinProtectLearn = tvCustomizePinProtectLearn;
    }

    @NonNull
    public static ActivityCustomizePinProtectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCustomizePinProtectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the result is added under root; when it is false, root only
        // lends its layout parameters.
        return ViewDataBinding.<ActivityCustomizePinProtectBinding>inflateInternal(inflater, R.layout.activity_customize_pin_protect, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCustomizePinProtectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCustomizePinProtectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the root view gets no container layout parameters.
        return ViewDataBinding.<ActivityCustomizePinProtectBinding>inflateInternal(inflater, R.layout.activity_customize_pin_protect, null, false, component);
    }

    public static ActivityCustomizePinProtectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCustomizePinProtectBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The view must come from activity_customize_pin_protect, because the result is cast to
        // this binding type for that layout.
        return (ActivityCustomizePinProtectBinding)bind(component, view, R.layout.activity_customize_pin_protect);
    }
}
