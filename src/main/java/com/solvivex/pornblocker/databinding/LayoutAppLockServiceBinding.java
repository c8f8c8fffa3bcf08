/*
 * Holds the overlay's button and message views plus the observable field that the subclass
 * registers as local field 0; the constructor fills the views once.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_app_lock_service, the old app lock's screen overlay. isShowViewObservable
 * shows the overlay while a locked app is in front.
 */
public abstract class LayoutAppLockServiceBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TextView tvMessageOldAppLock;

    /**
     * Null until set; the subclass's executeBindings treats null as hidden.
     */
    @Nullable
    protected ObservableBoolean mIsShowViewObservable;

    protected LayoutAppLockServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, TextView tvMessageOldAppLock) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.tvMessageOldAppLock = tvMessageOldAppLock;
    }

    /**
     * The subclass registers the new observable so that its later set() calls mark the binding
     * dirty.
     */
    public abstract void setIsShowViewObservable(@Nullable ObservableBoolean isShowViewObservable);
}
