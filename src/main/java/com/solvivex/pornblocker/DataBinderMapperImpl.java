/*
 * Maps this app's data-bound layouts to their binding classes, in both directions. getDataBinder
 * turns a layout resource id into a dense local number from 1 to 54 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then requires the root view to carry a tag and hands off to one of
 * two switch methods chosen by that number. The chosen method builds the binding only when the tag
 * equals the layout's expected "layout/<name>_0" string. getLayoutId does the reverse, from tag
 * string to resource id, and convertBrIdToString turns a numeric bindable-property id into its
 * name. All three tables are filled once in static initializers and only read after that.
 */
package com.solvivex.pornblocker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.databinding.ActivityAccountabilityBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityCustomBlacklistBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityCustomizePinProtectBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityEnterPinBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityFaqBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityFullScreenBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityLoginBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityMainBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySelectLockedAppBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySettingsBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySetupAppLockBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySetupPinBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySetupThrivePanicPermissionBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySignupBindingImpl;
import com.solvivex.pornblocker.databinding.ActivitySiteBlockingBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityStreakSeeAllBindingImpl;
import com.solvivex.pornblocker.databinding.ActivityTrialOverBindingImpl;
import com.solvivex.pornblocker.databinding.DialogWelcomeBindingImpl;
import com.solvivex.pornblocker.databinding.FragmentApplockBlacklistBindingImpl;
import com.solvivex.pornblocker.databinding.FragmentKeywordBlacklistBindingImpl;
import com.solvivex.pornblocker.databinding.FragmentMainProtectBindingImpl;
import com.solvivex.pornblocker.databinding.FragmentMainStreak20BindingImpl;
import com.solvivex.pornblocker.databinding.FragmentMainStreakBindingImpl;
import com.solvivex.pornblocker.databinding.FragmentMainThriveBindingImpl;
import com.solvivex.pornblocker.databinding.IncludeConsentFooterBindingImpl;
import com.solvivex.pornblocker.databinding.ItemLockedAppBindingImpl;
import com.solvivex.pornblocker.databinding.ItemSiteBlockingBindingImpl;
import com.solvivex.pornblocker.databinding.ItemThriveBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutAppLockMoreInfoBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutAppLockServiceBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutBatteryOptimizationBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutBurrowExplainerDialogBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutConfirmationDialogBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutConsentDialogBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutDisableTemporarilyDialogBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutEmailUsBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutExtremeModeInfoBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutKeepAliveVpnBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPanicModeBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPinProtectFinalConfirmationBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPinProtectMoreInfoBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPinProtectOverlayBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPinProtectWarningBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPreventVpnOverrideAndroidQBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutPreventVpnOverrideInfoBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutProtectOffDialogBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutRandomizePinDialogBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutRevokeBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutThriveHasEntryBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutThriveModeBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutThriveNoEntryBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutThriveOverlayBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutTrialOverBindingImpl;
import com.solvivex.pornblocker.databinding.LayoutUninstallInvalidAccountBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper so binding inflation can ask it for a binding by layout id
 * or by tag string. The class keeps no per-instance state: every lookup reads static tables. That
 * lets any number of instances share the same data and answer the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The LAYOUT_ constants number the layouts densely from 1 to 54, in alphabetical order of layout
   * name. Value 0 is never used because SparseIntArray.get returns 0 for a missing key, so 0 has
   * to mean "not a layout of this mapper". Keep the range dense and starting at 1 when adding a
   * layout. The grouping in getDataBinder divides (number - 1) by 50, and a gap or a zero would
   * send a layout to the wrong switch method or drop it.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTABILITY = 1;

  private static final int LAYOUT_ACTIVITYCUSTOMBLACKLIST = 2;

  private static final int LAYOUT_ACTIVITYCUSTOMIZEPINPROTECT = 3;

  private static final int LAYOUT_ACTIVITYENTERPIN = 4;

  private static final int LAYOUT_ACTIVITYFAQ = 5;

  private static final int LAYOUT_ACTIVITYFULLSCREEN = 6;

  private static final int LAYOUT_ACTIVITYLOGIN = 7;

  private static final int LAYOUT_ACTIVITYMAIN = 8;

  private static final int LAYOUT_ACTIVITYSELECTLOCKEDAPP = 9;

  private static final int LAYOUT_ACTIVITYSETTINGS = 10;

  private static final int LAYOUT_ACTIVITYSETUPAPPLOCK = 11;

  private static final int LAYOUT_ACTIVITYSETUPPIN = 12;

  private static final int LAYOUT_ACTIVITYSETUPTHRIVEPANICPERMISSION = 13;

  private static final int LAYOUT_ACTIVITYSIGNUP = 14;

  private static final int LAYOUT_ACTIVITYSITEBLOCKING = 15;

  private static final int LAYOUT_ACTIVITYSTREAKSEEALL = 16;

  private static final int LAYOUT_ACTIVITYTRIALOVER = 17;

  private static final int LAYOUT_DIALOGWELCOME = 18;

  private static final int LAYOUT_FRAGMENTAPPLOCKBLACKLIST = 19;

  private static final int LAYOUT_FRAGMENTKEYWORDBLACKLIST = 20;

  private static final int LAYOUT_FRAGMENTMAINPROTECT = 21;

  private static final int LAYOUT_FRAGMENTMAINSTREAK = 22;

  /**
   * fragment_main_streak20 sorts right after fragment_main_streak, so it takes 23 and
   * fragment_main_streak keeps 22. The two are separate layouts with separate binding classes and
   * separate tags, even though one name is a prefix of the other.
   */
  private static final int LAYOUT_FRAGMENTMAINSTREAK20 = 23;

  private static final int LAYOUT_FRAGMENTMAINTHRIVE = 24;

  private static final int LAYOUT_INCLUDECONSENTFOOTER = 25;

  private static final int LAYOUT_ITEMLOCKEDAPP = 26;

  private static final int LAYOUT_ITEMSITEBLOCKING = 27;

  private static final int LAYOUT_ITEMTHRIVE = 28;

  private static final int LAYOUT_LAYOUTAPPLOCKMOREINFO = 29;

  private static final int LAYOUT_LAYOUTAPPLOCKSERVICE = 30;

  private static final int LAYOUT_LAYOUTBATTERYOPTIMIZATION = 31;

  private static final int LAYOUT_LAYOUTBURROWEXPLAINERDIALOG = 32;

  private static final int LAYOUT_LAYOUTCONFIRMATIONDIALOG = 33;

  private static final int LAYOUT_LAYOUTCONSENTDIALOG = 34;

  private static final int LAYOUT_LAYOUTDISABLETEMPORARILYDIALOG = 35;

  private static final int LAYOUT_LAYOUTEMAILUS = 36;

  private static final int LAYOUT_LAYOUTEXTREMEMODEINFO = 37;

  private static final int LAYOUT_LAYOUTKEEPALIVEVPN = 38;

  private static final int LAYOUT_LAYOUTPANICMODE = 39;

  private static final int LAYOUT_LAYOUTPINPROTECTFINALCONFIRMATION = 40;

  private static final int LAYOUT_LAYOUTPINPROTECTMOREINFO = 41;

  private static final int LAYOUT_LAYOUTPINPROTECTOVERLAY = 42;

  private static final int LAYOUT_LAYOUTPINPROTECTWARNING = 43;

  private static final int LAYOUT_LAYOUTPREVENTVPNOVERRIDEANDROIDQ = 44;

  private static final int LAYOUT_LAYOUTPREVENTVPNOVERRIDEINFO = 45;

  private static final int LAYOUT_LAYOUTPROTECTOFFDIALOG = 46;

  private static final int LAYOUT_LAYOUTRANDOMIZEPINDIALOG = 47;

  private static final int LAYOUT_LAYOUTREVOKE = 48;

  private static final int LAYOUT_LAYOUTTHRIVEHASENTRY = 49;

  /**
   * 50 is the last number that internalGetViewDataBinding0 handles: (50 - 1) / 50 = 0 in integer
   * division. A layout numbered 50 must therefore have its case in the first method and not in the
   * second.
   */
  private static final int LAYOUT_LAYOUTTHRIVEMODE = 50;

  /**
   * 51 is the first number sent to internalGetViewDataBinding1, since (51 - 1) / 50 = 1. Its case
   * lives there and not in the first switch method.
   */
  private static final int LAYOUT_LAYOUTTHRIVENOENTRY = 51;

  private static final int LAYOUT_LAYOUTTHRIVEOVERLAY = 52;

  private static final int LAYOUT_LAYOUTTRIALOVER = 53;

  /**
   * 54 is the highest local number. It matches the 54 entries put into INTERNAL_LAYOUT_ID_LOOKUP
   * and InnerLayoutIdLookup. With the divide-by-50 grouping, anything up to 100 would still land
   * in method index 1. A layout numbered 101 would reach no case in getDataBinder's switch and
   * would silently get null.
   */
  private static final int LAYOUT_LAYOUTUNINSTALLINVALIDACCOUNT = 54;

  /**
   * Translates R.layout resource ids, which are arbitrary ints, into the dense LAYOUT_ numbers the
   * switch methods use. The initial capacity of 54 equals the number of entries, so the array is
   * filled without growing. A key that was never put reads back as 0, and getDataBinder treats
   * that as "not handled here".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(54);

  static {
    // The static block runs once, when the class is initialized, so the table is complete before
    // any getDataBinder call can read it. Adding a layout takes four matching changes: a LAYOUT_
    // constant, a put here, a case in the switch method its number selects, and a tag entry in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_accountability, LAYOUT_ACTIVITYACCOUNTABILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_blacklist, LAYOUT_ACTIVITYCUSTOMBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_customize_pin_protect, LAYOUT_ACTIVITYCUSTOMIZEPINPROTECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enter_pin, LAYOUT_ACTIVITYENTERPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_faq, LAYOUT_ACTIVITYFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_full_screen, LAYOUT_ACTIVITYFULLSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_locked_app, LAYOUT_ACTIVITYSELECTLOCKEDAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setup_app_lock, LAYOUT_ACTIVITYSETUPAPPLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setup_pin, LAYOUT_ACTIVITYSETUPPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setup_thrive_panic_permission, LAYOUT_ACTIVITYSETUPTHRIVEPANICPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signup, LAYOUT_ACTIVITYSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_site_blocking, LAYOUT_ACTIVITYSITEBLOCKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_streak_see_all, LAYOUT_ACTIVITYSTREAKSEEALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trial_over, LAYOUT_ACTIVITYTRIALOVER);
    // dialog_welcome is numbered 18 by its alphabetical place among all layout names, not by what
    // kind of screen it is. Activity, dialog, fragment and item layouts share one numbering.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_welcome, LAYOUT_DIALOGWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_applock_blacklist, LAYOUT_FRAGMENTAPPLOCKBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_keyword_blacklist, LAYOUT_FRAGMENTKEYWORDBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_protect, LAYOUT_FRAGMENTMAINPROTECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_streak, LAYOUT_FRAGMENTMAINSTREAK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_streak20, LAYOUT_FRAGMENTMAINSTREAK20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_thrive, LAYOUT_FRAGMENTMAINTHRIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_consent_footer, LAYOUT_INCLUDECONSENTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_locked_app, LAYOUT_ITEMLOCKEDAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_site_blocking, LAYOUT_ITEMSITEBLOCKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_thrive, LAYOUT_ITEMTHRIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_lock_more_info, LAYOUT_LAYOUTAPPLOCKMOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_lock_service, LAYOUT_LAYOUTAPPLOCKSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_battery_optimization, LAYOUT_LAYOUTBATTERYOPTIMIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_burrow_explainer_dialog, LAYOUT_LAYOUTBURROWEXPLAINERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_confirmation_dialog, LAYOUT_LAYOUTCONFIRMATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_consent_dialog, LAYOUT_LAYOUTCONSENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_disable_temporarily_dialog, LAYOUT_LAYOUTDISABLETEMPORARILYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_email_us, LAYOUT_LAYOUTEMAILUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_extreme_mode_info, LAYOUT_LAYOUTEXTREMEMODEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_keep_alive_vpn, LAYOUT_LAYOUTKEEPALIVEVPN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_panic_mode, LAYOUT_LAYOUTPANICMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pin_protect_final_confirmation, LAYOUT_LAYOUTPINPROTECTFINALCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pin_protect_more_info, LAYOUT_LAYOUTPINPROTECTMOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pin_protect_overlay, LAYOUT_LAYOUTPINPROTECTOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pin_protect_warning, LAYOUT_LAYOUTPINPROTECTWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_prevent_vpn_override_android_q, LAYOUT_LAYOUTPREVENTVPNOVERRIDEANDROIDQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_prevent_vpn_override_info, LAYOUT_LAYOUTPREVENTVPNOVERRIDEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_protect_off_dialog, LAYOUT_LAYOUTPROTECTOFFDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_randomize_pin_dialog, LAYOUT_LAYOUTRANDOMIZEPINDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_revoke, LAYOUT_LAYOUTREVOKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_thrive_has_entry, LAYOUT_LAYOUTTHRIVEHASENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_thrive_mode, LAYOUT_LAYOUTTHRIVEMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_thrive_no_entry, LAYOUT_LAYOUTTHRIVENOENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_thrive_overlay, LAYOUT_LAYOUTTHRIVEOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_trial_over, LAYOUT_LAYOUTTRIALOVER);
    // This is the last of the 54 puts. It gives layout_uninstall_invalid_account number 54, which
    // getDataBinder routes to the second switch method because (54 - 1) / 50 = 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_uninstall_invalid_account, LAYOUT_LAYOUTUNINSTALLINVALIDACCOUNT);
  }

  /**
   * Handles local numbers 1 through 50. Each case checks the root view's tag against the exact tag
   * string of its layout. On a match it builds that layout's binding from the component and view.
   * On a mismatch it throws IllegalArgumentException naming the layout and echoing the received
   * tag, so no case ever returns null. Only a number without a case, such as 51 or above, reaches
   * the final return null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The switch runs on the dense local number, not on the resource id. That keeps each case
    // label one of the private constants above, and each group holds at most 50 cases.
    switch(internalId) {
      case  LAYOUT_ACTIVITYACCOUNTABILITY: {
        // The literal is on the left of equals, so a null tag gives false and leads to the
        // IllegalArgumentException below instead of a NullPointerException. getDataBinder already
        // rejects a null tag, so through that path the tag here is always non-null.
        if ("layout/activity_accountability_0".equals(tag)) {
          return new ActivityAccountabilityBindingImpl(component, view);
        }
        // Example: if the view passed in is tagged "layout/activity_main_0" but the layout id is
        // activity_accountability, the layout resolves to 1. The equals check then fails and the
        // message ends with "Received: layout/activity_main_0", which shows which layout the view
        // really came from.
        throw new IllegalArgumentException("The tag for activity_accountability is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCUSTOMBLACKLIST: {
        if ("layout/activity_custom_blacklist_0".equals(tag)) {
          return new ActivityCustomBlacklistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_custom_blacklist is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCUSTOMIZEPINPROTECT: {
        if ("layout/activity_customize_pin_protect_0".equals(tag)) {
          return new ActivityCustomizePinProtectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_customize_pin_protect is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYENTERPIN: {
        if ("layout/activity_enter_pin_0".equals(tag)) {
          return new ActivityEnterPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_enter_pin is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAQ: {
        if ("layout/activity_faq_0".equals(tag)) {
          return new ActivityFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFULLSCREEN: {
        if ("layout/activity_full_screen_0".equals(tag)) {
          return new ActivityFullScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_full_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      // The main activity's layout is number 8. Like every other case, it returns
      // ActivityMainBindingImpl only when the root tag is exactly "layout/activity_main_0".
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTLOCKEDAPP: {
        if ("layout/activity_select_locked_app_0".equals(tag)) {
          return new ActivitySelectLockedAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_locked_app is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGS: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new ActivitySettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETUPAPPLOCK: {
        if ("layout/activity_setup_app_lock_0".equals(tag)) {
          return new ActivitySetupAppLockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setup_app_lock is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETUPPIN: {
        if ("layout/activity_setup_pin_0".equals(tag)) {
          return new ActivitySetupPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setup_pin is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETUPTHRIVEPANICPERMISSION: {
        if ("layout/activity_setup_thrive_panic_permission_0".equals(tag)) {
          return new ActivitySetupThrivePanicPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setup_thrive_panic_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGNUP: {
        if ("layout/activity_signup_0".equals(tag)) {
          return new ActivitySignupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_signup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSITEBLOCKING: {
        if ("layout/activity_site_blocking_0".equals(tag)) {
          return new ActivitySiteBlockingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_site_blocking is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTREAKSEEALL: {
        if ("layout/activity_streak_see_all_0".equals(tag)) {
          return new ActivityStreakSeeAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_streak_see_all is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTRIALOVER: {
        if ("layout/activity_trial_over_0".equals(tag)) {
          return new ActivityTrialOverBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_trial_over is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWELCOME: {
        if ("layout/dialog_welcome_0".equals(tag)) {
          return new DialogWelcomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_welcome is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAPPLOCKBLACKLIST: {
        if ("layout/fragment_applock_blacklist_0".equals(tag)) {
          return new FragmentApplockBlacklistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_applock_blacklist is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTKEYWORDBLACKLIST: {
        if ("layout/fragment_keyword_blacklist_0".equals(tag)) {
          return new FragmentKeywordBlacklistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_keyword_blacklist is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINPROTECT: {
        if ("layout/fragment_main_protect_0".equals(tag)) {
          return new FragmentMainProtectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_protect is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSTREAK: {
        if ("layout/fragment_main_streak_0".equals(tag)) {
          return new FragmentMainStreakBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_streak is invalid. Received: " + tag);
      }
      // The expected tag appends "_0" after the full layout name, digits included, giving
      // "layout/fragment_main_streak20_0". It cannot be confused with
      // "layout/fragment_main_streak_0" for number 22, because equals compares whole strings.
      case  LAYOUT_FRAGMENTMAINSTREAK20: {
        if ("layout/fragment_main_streak20_0".equals(tag)) {
          return new FragmentMainStreak20BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_streak20 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINTHRIVE: {
        if ("layout/fragment_main_thrive_0".equals(tag)) {
          return new FragmentMainThriveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_thrive is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDECONSENTFOOTER: {
        if ("layout/include_consent_footer_0".equals(tag)) {
          return new IncludeConsentFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_consent_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLOCKEDAPP: {
        if ("layout/item_locked_app_0".equals(tag)) {
          return new ItemLockedAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_locked_app is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSITEBLOCKING: {
        if ("layout/item_site_blocking_0".equals(tag)) {
          return new ItemSiteBlockingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_site_blocking is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTHRIVE: {
        if ("layout/item_thrive_0".equals(tag)) {
          return new ItemThriveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_thrive is invalid. Received: " + tag);
      }
      // From here the layout names begin with "layout_", so both the constant names and the tag
      // strings repeat that word: "layout/layout_app_lock_more_info_0".
      case  LAYOUT_LAYOUTAPPLOCKMOREINFO: {
        if ("layout/layout_app_lock_more_info_0".equals(tag)) {
          return new LayoutAppLockMoreInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_lock_more_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTAPPLOCKSERVICE: {
        if ("layout/layout_app_lock_service_0".equals(tag)) {
          return new LayoutAppLockServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_lock_service is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTBATTERYOPTIMIZATION: {
        if ("layout/layout_battery_optimization_0".equals(tag)) {
          return new LayoutBatteryOptimizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_battery_optimization is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTBURROWEXPLAINERDIALOG: {
        if ("layout/layout_burrow_explainer_dialog_0".equals(tag)) {
          return new LayoutBurrowExplainerDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_burrow_explainer_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONFIRMATIONDIALOG: {
        if ("layout/layout_confirmation_dialog_0".equals(tag)) {
          return new LayoutConfirmationDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_confirmation_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONSENTDIALOG: {
        if ("layout/layout_consent_dialog_0".equals(tag)) {
          return new LayoutConsentDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_consent_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDISABLETEMPORARILYDIALOG: {
        if ("layout/layout_disable_temporarily_dialog_0".equals(tag)) {
          return new LayoutDisableTemporarilyDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_disable_temporarily_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEMAILUS: {
        if ("layout/layout_email_us_0".equals(tag)) {
          return new LayoutEmailUsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_email_us is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEXTREMEMODEINFO: {
        if ("layout/layout_extreme_mode_info_0".equals(tag)) {
          return new LayoutExtremeModeInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_extreme_mode_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTKEEPALIVEVPN: {
        if ("layout/layout_keep_alive_vpn_0".equals(tag)) {
          return new LayoutKeepAliveVpnBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_keep_alive_vpn is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPANICMODE: {
        if ("layout/layout_panic_mode_0".equals(tag)) {
          return new LayoutPanicModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_panic_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPINPROTECTFINALCONFIRMATION: {
        if ("layout/layout_pin_protect_final_confirmation_0".equals(tag)) {
          return new LayoutPinProtectFinalConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pin_protect_final_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPINPROTECTMOREINFO: {
        if ("layout/layout_pin_protect_more_info_0".equals(tag)) {
          return new LayoutPinProtectMoreInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pin_protect_more_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPINPROTECTOVERLAY: {
        if ("layout/layout_pin_protect_overlay_0".equals(tag)) {
          return new LayoutPinProtectOverlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pin_protect_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPINPROTECTWARNING: {
        if ("layout/layout_pin_protect_warning_0".equals(tag)) {
          return new LayoutPinProtectWarningBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pin_protect_warning is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPREVENTVPNOVERRIDEANDROIDQ: {
        if ("layout/layout_prevent_vpn_override_android_q_0".equals(tag)) {
          return new LayoutPreventVpnOverrideAndroidQBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_prevent_vpn_override_android_q is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPREVENTVPNOVERRIDEINFO: {
        if ("layout/layout_prevent_vpn_override_info_0".equals(tag)) {
          return new LayoutPreventVpnOverrideInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_prevent_vpn_override_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPROTECTOFFDIALOG: {
        if ("layout/layout_protect_off_dialog_0".equals(tag)) {
          return new LayoutProtectOffDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_protect_off_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRANDOMIZEPINDIALOG: {
        if ("layout/layout_randomize_pin_dialog_0".equals(tag)) {
          return new LayoutRandomizePinDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_randomize_pin_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTREVOKE: {
        if ("layout/layout_revoke_0".equals(tag)) {
          return new LayoutRevokeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_revoke is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTHRIVEHASENTRY: {
        if ("layout/layout_thrive_has_entry_0".equals(tag)) {
          return new LayoutThriveHasEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_thrive_has_entry is invalid. Received: " + tag);
      }
      // The case for number 50 is the final case of this method. The next layout,
      // layout_thrive_no_entry at 51, is handled by internalGetViewDataBinding1.
      case  LAYOUT_LAYOUTTHRIVEMODE: {
        if ("layout/layout_thrive_mode_0".equals(tag)) {
          return new LayoutThriveModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_thrive_mode is invalid. Received: " + tag);
      }
    }
    // Reached only for a local number that has no case above. getDataBinder sends only 1 to 50
    // here, and each of those has a case that returns or throws, so through that caller this line
    // runs only if a number and its case drift apart.
    return null;
  }

  /**
   * Handles local numbers 51 through 54, the layouts past the first group of 50. It follows the
   * same rule as the first method: the binding is built on an exact tag match,
   * IllegalArgumentException is thrown on a mismatch, and null comes back for a number with no
   * case.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // 51 is layout_thrive_no_entry, the first layout whose number yields method index 1.
      case  LAYOUT_LAYOUTTHRIVENOENTRY: {
        if ("layout/layout_thrive_no_entry_0".equals(tag)) {
          return new LayoutThriveNoEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_thrive_no_entry is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTHRIVEOVERLAY: {
        if ("layout/layout_thrive_overlay_0".equals(tag)) {
          return new LayoutThriveOverlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_thrive_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTRIALOVER: {
        if ("layout/layout_trial_over_0".equals(tag)) {
          return new LayoutTrialOverBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_trial_over is invalid. Received: " + tag);
      }
      // Number 54, the highest local number, is the last case overall. A new layout sorting after
      // this name would take 55 and its case would go in this method.
      case  LAYOUT_LAYOUTUNINSTALLINVALIDACCOUNT: {
        if ("layout/layout_uninstall_invalid_account_0".equals(tag)) {
          return new LayoutUninstallInvalidAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_uninstall_invalid_account is invalid. Received: " + tag);
      }
    }
    // For numbers 51 to 54 this line is never reached, because each has a case that returns or
    // throws. Anything else routed here falls through to null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for a resource id that was never put. A layout that does not
    // belong to this mapper therefore skips the whole block and returns null, with no tag check
    // and no exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive numbers are real layouts, because numbering starts at 1. The 0 from a missed
    // lookup is excluded here.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed on, so both switch methods compare against the same value
      // the null check saw.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag fails here with a plain RuntimeException,
        // before any switch method runs. A tag that is present but wrong fails later with
        // IllegalArgumentException.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in groups of 50 per lookup method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Example: number 8 gives (8 - 1) / 50 = 0 and goes to the first method, and number 53 gives
      // 52 / 50 = 1 and goes to the second. A methodIndex of 2 or more would match neither case
      // and fall through to return null.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null here means either the layout id is unknown to this mapper or its number had no matching
    // switch method. A caller can tell only that no binding was made, not which of the two
    // happened.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same resource-id translation as the single-view overload: an unmapped id gives 0 and
    // skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is looked at. The other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // For a layout of this mapper, a first view without a tag throws the same "view must have
        // a tag" RuntimeException as the single-view overload.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every call that gets past the tag check ends here with null, whatever the layout id. No
    // layout in this mapper is ever bound through the multi-view overload.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 without touching the table. 0 is the value returned for any tag this
    // mapper does not know.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup triggers its static initializer, so the tag table is
    // built on the first getLayoutId call and not when this class loads. A tag that is absent from
    // the map gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check prevents a NullPointerException when unboxing an unknown tag. Example:
    // "layout/unknown_0" gives null and then 0, while "layout/activity_faq_0" gives
    // R.layout.activity_faq.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put. Ids 0 to 14 give names, for
    // example 14 gives "value", while 15 or a negative id gives null and that null is passed
    // straight to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper is created on every call, so callers that keep the list hold
    // their own instance. This mapper itself stores nothing about its dependencies.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table for bindable properties. As a nested static class it is initialized
   * only when convertBrIdToString first reads sKeys, so the table costs nothing until a name is
   * actually asked for.
   */
  private static class InnerBrLookup {
    /**
     * The capacity is 16, and the block below puts 15 entries, ids 0 through 14, so the array is
     * filled without growing.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(16);

    static {
      // Id 0 maps to "_all". The remaining names are the BR field names.
      sKeys.put(0, "_all");
      // Ids 1 to 14 are contiguous and each maps to exactly one property name. Their order follows
      // the numbers, not the alphabet, so a new property name must take the next free id, 15,
      // rather than slot in by name.
      sKeys.put(1, "isShowViewObservable");
      sKeys.put(2, "confirmEndDesc");
      sKeys.put(3, "isActivated");
      sKeys.put(4, "hasEntry");
      sKeys.put(5, "habitName");
      sKeys.put(6, "isPinSet");
      sKeys.put(7, "currentCountdownValue");
      sKeys.put(8, "enableEmergencyCallButton");
      sKeys.put(9, "isOptIn");
      sKeys.put(10, "positionSelected");
      sKeys.put(11, "position");
      sKeys.put(12, "thrive");
      sKeys.put(13, "isPinProtectOn");
      sKeys.put(14, "value");
    }
  }

  /**
   * Reverse table from root-view tag string to R.layout resource id, used by getLayoutId. Like
   * InnerBrLookup, it is built lazily the first time its sKeys field is read.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per layout, 54 in all, the same count as INTERNAL_LAYOUT_ID_LOOKUP. Each tag
     * string is a distinct key, so no entry overwrites another.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(54);

    static {
      // Each key matches the literal checked in that layout's switch case, and each value is the
      // resource id used as a key in INTERNAL_LAYOUT_ID_LOOKUP. That makes a round trip work:
      // "layout/activity_accountability_0" gives R.layout.activity_accountability, which gives 1,
      // which gives method index 0, which builds ActivityAccountabilityBindingImpl.
      sKeys.put("layout/activity_accountability_0", R.layout.activity_accountability);
      sKeys.put("layout/activity_custom_blacklist_0", R.layout.activity_custom_blacklist);
      sKeys.put("layout/activity_customize_pin_protect_0", R.layout.activity_customize_pin_protect);
      sKeys.put("layout/activity_enter_pin_0", R.layout.activity_enter_pin);
      sKeys.put("layout/activity_faq_0", R.layout.activity_faq);
      sKeys.put("layout/activity_full_screen_0", R.layout.activity_full_screen);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_select_locked_app_0", R.layout.activity_select_locked_app);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_setup_app_lock_0", R.layout.activity_setup_app_lock);
      sKeys.put("layout/activity_setup_pin_0", R.layout.activity_setup_pin);
      sKeys.put("layout/activity_setup_thrive_panic_permission_0", R.layout.activity_setup_thrive_panic_permission);
      sKeys.put("layout/activity_signup_0", R.layout.activity_signup);
      sKeys.put("layout/activity_site_blocking_0", R.layout.activity_site_blocking);
      sKeys.put("layout/activity_streak_see_all_0", R.layout.activity_streak_see_all);
      sKeys.put("layout/activity_trial_over_0", R.layout.activity_trial_over);
      sKeys.put("layout/dialog_welcome_0", R.layout.dialog_welcome);
      sKeys.put("layout/fragment_applock_blacklist_0", R.layout.fragment_applock_blacklist);
      sKeys.put("layout/fragment_keyword_blacklist_0", R.layout.fragment_keyword_blacklist);
      sKeys.put("layout/fragment_main_protect_0", R.layout.fragment_main_protect);
      sKeys.put("layout/fragment_main_streak_0", R.layout.fragment_main_streak);
      // The streak20 tag is a separate key from the fragment_main_streak tag above it. Because
      // HashMap compares whole strings, the shared prefix cannot make one tag resolve to the other
      // layout.
      sKeys.put("layout/fragment_main_streak20_0", R.layout.fragment_main_streak20);
      sKeys.put("layout/fragment_main_thrive_0", R.layout.fragment_main_thrive);
      sKeys.put("layout/include_consent_footer_0", R.layout.include_consent_footer);
      sKeys.put("layout/item_locked_app_0", R.layout.item_locked_app);
      sKeys.put("layout/item_site_blocking_0", R.layout.item_site_blocking);
      sKeys.put("layout/item_thrive_0", R.layout.item_thrive);
      sKeys.put("layout/layout_app_lock_more_info_0", R.layout.layout_app_lock_more_info);
      sKeys.put("layout/layout_app_lock_service_0", R.layout.layout_app_lock_service);
      sKeys.put("layout/layout_battery_optimization_0", R.layout.layout_battery_optimization);
      sKeys.put("layout/layout_burrow_explainer_dialog_0", R.layout.layout_burrow_explainer_dialog);
      sKeys.put("layout/layout_confirmation_dialog_0", R.layout.layout_confirmation_dialog);
      sKeys.put("layout/layout_consent_dialog_0", R.layout.layout_consent_dialog);
      sKeys.put("layout/layout_disable_temporarily_dialog_0", R.layout.layout_disable_temporarily_dialog);
      sKeys.put("layout/layout_email_us_0", R.layout.layout_email_us);
      sKeys.put("layout/layout_extreme_mode_info_0", R.layout.layout_extreme_mode_info);
      sKeys.put("layout/layout_keep_alive_vpn_0", R.layout.layout_keep_alive_vpn);
      sKeys.put("layout/layout_panic_mode_0", R.layout.layout_panic_mode);
      sKeys.put("layout/layout_pin_protect_final_confirmation_0", R.layout.layout_pin_protect_final_confirmation);
      sKeys.put("layout/layout_pin_protect_more_info_0", R.layout.layout_pin_protect_more_info);
      sKeys.put("layout/layout_pin_protect_overlay_0", R.layout.layout_pin_protect_overlay);
      sKeys.put("layout/layout_pin_protect_warning_0", R.layout.layout_pin_protect_warning);
      sKeys.put("layout/layout_prevent_vpn_override_android_q_0", R.layout.layout_prevent_vpn_override_android_q);
      sKeys.put("layout/layout_prevent_vpn_override_info_0", R.layout.layout_prevent_vpn_override_info);
      sKeys.put("layout/layout_protect_off_dialog_0", R.layout.layout_protect_off_dialog);
      sKeys.put("layout/layout_randomize_pin_dialog_0", R.layout.layout_randomize_pin_dialog);
      sKeys.put("layout/layout_revoke_0", R.layout.layout_revoke);
      sKeys.put("layout/layout_thrive_has_entry_0", R.layout.layout_thrive_has_entry);
      sKeys.put("layout/layout_thrive_mode_0", R.layout.layout_thrive_mode);
      sKeys.put("layout/layout_thrive_no_entry_0", R.layout.layout_thrive_no_entry);
      sKeys.put("layout/layout_thrive_overlay_0", R.layout.layout_thrive_overlay);
      sKeys.put("layout/layout_trial_over_0", R.layout.layout_trial_over);
      // This is the last of the 54 tag entries and pairs with local number 54. The tag strings
      // here, the switch-case literals and the static puts must be changed together. If they fall
      // out of step, getLayoutId and getDataBinder would name different layouts for the same tag.
      sKeys.put("layout/layout_uninstall_invalid_account_0", R.layout.layout_uninstall_invalid_account);
    }
  }
}
