/*
 * Abstract binding type for the activity_select_locked_app layout, exposing its submit button, tab
 * strip, back text and pager as final fields set once by the constructor. Static inflate helpers
 * build an instance by inflating that layout resource, and bind helpers attach to views already
 * inflated from it; the overloads without a component fill in DataBindingUtil's default component.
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
import androidx.viewpager.widget.ViewPager;

import com.solvivex.pornblocker.R;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivitySelectLockedAppBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvGoBack;

  @NonNull
  public final ViewPager vpgMain;

  /**
   * The subclass passes views it has already looked up; _localFieldCount is how many observed
   * fields it tracks, which its implementation sets to zero.
   */
  protected ActivitySelectLockedAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmit, TabLayout tabLayout, TextView tvGoBack, ViewPager vpgMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.tabLayout = tabLayout;
    this.tvGoBack = tvGoBack;
    this.vpgMain = vpgMain;
  }

  @NonNull
  public static ActivitySelectLockedAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root; root may be null, in which
    // case no parent layout params are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectLockedAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectLockedAppBinding>inflateInternal(inflater, R.layout.activity_select_locked_app, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectLockedAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectLockedAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned tree is detached and its root gets no parent
    // layout params.
    return ViewDataBinding.<ActivitySelectLockedAppBinding>inflateInternal(inflater, R.layout.activity_select_locked_app, null, false, component);
  }

  public static ActivitySelectLockedAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectLockedAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from activity_select_locked_app; the cast
    // assumes the view came from that layout.
    return (ActivitySelectLockedAppBinding)bind(component, view, R.layout.activity_select_locked_app);
  }
}
