/*
 * Abstract binding type for the activity_settings layout, holding final references to its toggles,
 * status and action texts, grouping layouts, scroll view and the included consent footer binding.
 * The constructor stores each reference and registers the footer as a contained binding, so the
 * footer knows which binding holds it. Static inflate and bind helpers create the binding from the
 * layout resource or from an inflated view, with the shorter overloads supplying DataBindingUtil's
 * default component.
 */
package com.solvivex.pornblocker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  /**
   * A child binding for the included include_consent_footer layout rather than a plain view; the
   * footer's own views are reached through it.
   */
  @NonNull
  public final IncludeConsentFooterBinding layoutConsentFooter;

  @NonNull
  public final LinearLayout llBuddy;

  /**
   * Filled from the view with id ll_experimental; the field name drops the underscore, and only
   * the slot number in the implementation links the two.
   */
  @NonNull
  public final LinearLayout llExperimental;

  @NonNull
  public final RelativeLayout rlDoHMode;

  @NonNull
  public final ScrollView scrView;

  @NonNull
  public final SwitchCompat switchAppLock;

  @NonNull
  public final SwitchCompat switchBuddyStatus;

  @NonNull
  public final SwitchCompat switchDoHMode;

  @NonNull
  public final SwitchCompat switchExtremeMode;

  @NonNull
  public final SwitchCompat switchKeepAliveVPN;

  @NonNull
  public final SwitchCompat switchPinStatus;

  @NonNull
  public final SwitchCompat switchPreventVPNOverride;

  @NonNull
  public final SwitchCompat switchUEM;

  @NonNull
  public final TextView tvAppLockStatus;

  @NonNull
  public final TextView tvBuddyName;

  @NonNull
  public final TextView tvBuddyStatus;

  @NonNull
  public final TextView tvChangeBuddy;

  @NonNull
  public final TextView tvChangePin;

  @NonNull
  public final TextView tvDisableTemporarily;

  @NonNull
  public final TextView tvDoHTitle;

  @NonNull
  public final TextView tvEditLockedApps;

  @NonNull
  public final TextView tvExtremeStatus;

  @NonNull
  public final TextView tvGoBack;

  @NonNull
  public final TextView tvKeepAliveVPNStatus;

  @NonNull
  public final TextView tvPinCustomize;

  @NonNull
  public final TextView tvPinProtectStatus;

  @NonNull
  public final TextView tvPreventVPNOverride;

  @NonNull
  public final TextView tvUltraExtremeMode;

  /**
   * Parameters come in alphabetical name order, not layout order; the subclass must pass each slot
   * in exactly this order, and since many share a type, swapping two switches or two texts
   * compiles but wires the wrong view.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IncludeConsentFooterBinding layoutConsentFooter, LinearLayout llBuddy,
      LinearLayout llExperimental, RelativeLayout rlDoHMode, ScrollView scrView,
      SwitchCompat switchAppLock, SwitchCompat switchBuddyStatus, SwitchCompat switchDoHMode,
      SwitchCompat switchExtremeMode, SwitchCompat switchKeepAliveVPN, SwitchCompat switchPinStatus,
      SwitchCompat switchPreventVPNOverride, SwitchCompat switchUEM, TextView tvAppLockStatus,
      TextView tvBuddyName, TextView tvBuddyStatus, TextView tvChangeBuddy, TextView tvChangePin,
      TextView tvDisableTemporarily, TextView tvDoHTitle, TextView tvEditLockedApps,
      TextView tvExtremeStatus, TextView tvGoBack, TextView tvKeepAliveVPNStatus,
      TextView tvPinCustomize, TextView tvPinProtectStatus, TextView tvPreventVPNOverride,
      TextView tvUltraExtremeMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutConsentFooter = layoutConsentFooter;
    // Must follow the assignment so the stored footer, not null, is registered as contained in
    // this binding.
    setContainedBinding(this.layoutConsentFooter);
    this.llBuddy = llBuddy;
    this.llExperimental = llExperimental;
    this.rlDoHMode = rlDoHMode;
    this.scrView = scrView;
    this.switchAppLock = switchAppLock;
    this.switchBuddyStatus = switchBuddyStatus;
    this.switchDoHMode = switchDoHMode;
    this.switchExtremeMode = switchExtremeMode;
    this.switchKeepAliveVPN = switchKeepAliveVPN;
    this.switchPinStatus = switchPinStatus;
    this.switchPreventVPNOverride = switchPreventVPNOverride;
    this.switchUEM = switchUEM;
    this.tvAppLockStatus = tvAppLockStatus;
    this.tvBuddyName = tvBuddyName;
    this.tvBuddyStatus = tvBuddyStatus;
    this.tvChangeBuddy = tvChangeBuddy;
    this.tvChangePin = tvChangePin;
    this.tvDisableTemporarily = tvDisableTemporarily;
    this.tvDoHTitle = tvDoHTitle;
    this.tvEditLockedApps = tvEditLockedApps;
    this.tvExtremeStatus = tvExtremeStatus;
    this.tvGoBack = tvGoBack;
    this.tvKeepAliveVPNStatus = tvKeepAliveVPNStatus;
    this.tvPinCustomize = tvPinCustomize;
    this.tvPinProtectStatus = tvPinProtectStatus;
    this.tvPreventVPNOverride = tvPreventVPNOverride;
    this.tvUltraExtremeMode = tvUltraExtremeMode;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot decides whether the tree is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false, so the inflated settings tree is returned detached.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  public static ActivitySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an activity_settings inflation.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
