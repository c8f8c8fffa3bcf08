/*
 * Abstract binding type for the activity_setup_app_lock layout, exposing three buttons and an info
 * text as final fields set once by the constructor. Static inflate helpers inflate that layout
 * resource, and bind helpers attach to views already inflated from it; the overloads without a
 * component pass DataBindingUtil's default one.
 */
package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;

public abstract class ActivitySetupAppLockBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAcs;

  @NonNull
  public final Button btnAssignPin;

  @NonNull
  public final Button btnSelectApps;

  @NonNull
  public final TextView tvInfo;

  /**
   * Views must come in this order, three buttons then the text; the buttons share a type, so a
   * swapped argument compiles and wires the wrong button.
   */
  protected ActivitySetupAppLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAcs, Button btnAssignPin, Button btnSelectApps, TextView tvInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAcs = btnAcs;
    this.btnAssignPin = btnAssignPin;
    this.btnSelectApps = btnSelectApps;
    this.tvInfo = tvInfo;
  }

  @NonNull
  public static ActivitySetupAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component; attachToRoot decides whether the tree is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetupAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySetupAppLockBinding>inflateInternal(inflater, R.layout.activity_setup_app_lock, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetupAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetupAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false, so the inflated tree is returned detached.
    return ViewDataBinding.<ActivitySetupAppLockBinding>inflateInternal(inflater, R.layout.activity_setup_app_lock, null, false, component);
  }

  public static ActivitySetupAppLockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetupAppLockBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an activity_setup_app_lock inflation.
    return (ActivitySetupAppLockBinding)bind(component, view, R.layout.activity_setup_app_lock);
  }
}
