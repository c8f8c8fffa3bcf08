/*
 * Shows the installed apps as a checkable list for locking, plus two switches that turn on
 * blocking of future installed apps and of popular browser apps, both kept as boolean preferences.
 * Checking a row adds its package to App's lock map and uploads the whole list through
 * FirebaseUtils.setAppLock. When PIN protection is on, unchecking a row or turning a switch off
 * first opens EnterPinActivity, and onActivityResult finishes the change. Each switch change that
 * is saved posts a "RELOAD_SYSTEM_APP" EventBus message. Rows arrive through onSetData, and the
 * installed package snapshot arrives through setCurrentAllApps.
 */
package com.solvivex.pornblocker.ui.setting_lock_app.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.FragmentApplockBlacklistBinding;
import com.solvivex.pornblocker.model.AppLock;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.setting_lock_app.adapter.SelectLockedAppAdapter;
import com.solvivex.pornblocker.ui.setting_lock_app.intf.SetApplockDataImpl;
import com.solvivex.pornblocker.ui.setting_lock_app.model.SystemApp;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BlacklistApplockFragment extends BaseFragment<FragmentApplockBlacklistBinding> implements SetApplockDataImpl {

    /**
     * Shared by reference with the adapter, so onSetData refills this same list instead of
     * replacing it.
     */
    private List<SystemApp> appList = new ArrayList<>();
    private SelectLockedAppAdapter adapter;

    /**
     * Row PIN requests use the adapter position (0 or more) as the request code, so these two take
     * the top of the 16 bits a fragment's request code may use, where no row reaches.
     */
    private static final int TURN_OFF_FUTURE_INSTALLED_APP = 0xFFFF;
    private static int TURN_OFF_POPULAR_BROWSER_APPS = 0xFFFE;

    /**
     * Holds the package names given to setCurrentAllApps and stays empty until then; while it is
     * empty, turning on future-app blocking stores no snapshot.
     */
    ArrayList<String> currentAllApps = new ArrayList<>();

    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_applock_blacklist;
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static BlacklistApplockFragment newInstance() {

        Bundle bundle = new Bundle();

        BlacklistApplockFragment fragment = new BlacklistApplockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        initRcv();
        checkBulk();
        checkFutureInstalledApps();
    }

    // View for Enable / Disable Blocking Future Apps
    private void checkFutureInstalledApps() {
        viewDataBinding.llBlockFutureInstallApp.setVisibility(View.VISIBLE);
        // The stored value is set before the listener is attached, so restoring it does not run
        // the handler. On a later call from onActivityResult, the old listener is still attached,
        // but it sees the stored value equal to the switch and does nothing.
        viewDataBinding.switchBlockFutureInstallApp.setChecked(App.getInstance().preferenceUtil.getBooleanFromPreference(getActivity(), "ENABLE_BLOCKING_FUTURE_APPS", false));
        viewDataBinding.switchBlockFutureInstallApp.setOnCheckedChangeListener((button, isChecked) -> {
            // Comparing with the stored value makes this a no-op when the switch is only being set
            // back to match the preference.
            boolean isEnabledFutureAppBlocking = App.getInstance().preferenceUtil.getBooleanFromPreference(getActivity(), "ENABLE_BLOCKING_FUTURE_APPS", false);
            if (isEnabledFutureAppBlocking != isChecked) {
                if (isChecked) {
                    App.getInstance().preferenceUtil.saveBooleanToPreference(getActivity(), "ENABLE_BLOCKING_FUTURE_APPS", isChecked);
                    // Store the packages currently installed on the device
                    if (currentAllApps.size() > 0) {
                        // The snapshot is saved as JSON and also copied into App.allApps, so the
                        // stored value and the in-memory list hold the same packages.
                        App.getInstance().preferenceUtil.saveToPreference(getActivity(), "ALL_APP_PACKAGE_ON_DEVICE", new Gson().toJson(currentAllApps), false);
                        App.getInstance().allApps.clear();
                        App.getInstance().allApps.addAll(currentAllApps);
                    }
                    EventBus.getDefault().post(new EventBusMessage("RELOAD_SYSTEM_APP"));
                } else {
                    // With a PIN set, the switch already shows off while the preference stays true
                    // until onActivityResult receives RESULT_OK.
                    if (AppUtils.isPinProtectOn(getActivity()))
                        startActivityForResult(new Intent(getActivity(), EnterPinActivity.class), TURN_OFF_FUTURE_INSTALLED_APP);
                    else {
                        App.getInstance().preferenceUtil.saveBooleanToPreference(getActivity(), "ENABLE_BLOCKING_FUTURE_APPS", isChecked);
                        EventBus.getDefault().post(new EventBusMessage("RELOAD_SYSTEM_APP"));
                    }
                }
            }
        });
    }

    // View for Enable / Disable Blocking Bulk Apps
    private void checkBulk() {
        viewDataBinding.llPopularGamblingApps.setVisibility(View.VISIBLE);
        // Works like checkFutureInstalledApps: the stored value is set before the listener, and
        // the listener compares against the preference so that programmatic resets are ignored.
        viewDataBinding.switchPopularBrowserApps.setChecked(App.instance.preferenceUtil.getBooleanFromPreference(getActivity(), "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false));
        viewDataBinding.switchPopularBrowserApps.setOnCheckedChangeListener((button, isChecked) -> {
            boolean isEnablePopularBrowserApps = App.instance.preferenceUtil.getBooleanFromPreference(getActivity(), "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false);
            if (isEnablePopularBrowserApps != isChecked) {
                if (isChecked) {
                    App.instance.preferenceUtil.saveBooleanToPreference(getActivity(), "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", isChecked);
                    EventBus.getDefault().post(new EventBusMessage("RELOAD_SYSTEM_APP"));
                } else {
                    // The fixed request code lets onActivityResult tell this PIN request apart
                    // from the row requests.
                    if (AppUtils.isPinProtectOn(getActivity()))
                        startActivityForResult(new Intent(getActivity(), EnterPinActivity.class), TURN_OFF_POPULAR_BROWSER_APPS);
                    else {
                        App.instance.preferenceUtil.saveBooleanToPreference(getActivity(), "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", !App.instance.preferenceUtil.getBooleanFromPreference(getActivity(), "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false));
                        EventBus.getDefault().post(new EventBusMessage("RELOAD_SYSTEM_APP"));
                    }
                }
            }
        });
    }


    private void initRcv() {
        // The row position is passed to EnterPinActivity as the request code, so onActivityResult
        // can find which row to unlock or to check again.
        adapter = new SelectLockedAppAdapter(getActivity(), appList, (position, checked) -> {
            SystemApp app = appList.get(position);
            if (checked) doPackage(app.getPackageName(), true, position);
            else {
                // With no PIN protection, removal goes straight to the upload, and the row already
                // shows unchecked.
                if (AppUtils.isPinProtectOn(App.getInstance())) {
                    startActivityForResult(new Intent(getActivity(), EnterPinActivity.class), position);
                } else doPackage(app.getPackageName(), false, position);
            }
        });

        viewDataBinding.rvMain.setHasFixedSize(true);
        viewDataBinding.rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        viewDataBinding.rvMain.setAdapter(adapter);

    }

    /**
     * Success needs no UI work, since the row already shows the new state. Failure puts the row
     * back as it was.
     */
    private void doPackage(String packageName, boolean isAdd, int position) {

        updateLockedList(packageName, isAdd, new FirebaseUtils.OnCompleteListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                appList.get(position).setSelected(!isAdd);
                adapter.notifyItemChanged(position);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Update blacklist app to Database
    private void updateLockedList(String packageName, boolean add, FirebaseUtils.OnCompleteListener onCompleteListener) {
        // The map's keys act as a set of package names, and the values are always empty strings.
        // Adding a package twice leaves one key, and removing an absent package changes nothing.
        HashMap<String, String> appLockList = App.getInstance().getAppLockList();
        if (appLockList == null) appLockList = new HashMap<>();
        if (add) {
            appLockList.put(packageName, "");
        } else appLockList.remove(packageName);

        // The keys come out in HashMap order, so the uploaded list has no fixed order.
        ArrayList<String> appLock = new ArrayList<>(appLockList.keySet());

        AppLock appLockFireBase = new AppLock(appLock, null);

        loadingDialog.startLoading(getActivity());
        HashMap<String, String> finalAppLockList = appLockList;
        // App receives the edited map only after the upload succeeds. Only onFailure is passed on
        // to the caller's listener.
        FirebaseUtils.setAppLock(getActivity(), appLockFireBase, new FirebaseUtils.OnCompleteListener() {
            @Override
            public void onSuccess() {
                App.getInstance().setAppLockList(finalAppLockList);
                loadingDialog.endLoading();
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.endLoading();
                if (onCompleteListener != null) onCompleteListener.onFailure(e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is handled for any result. Re-running checkFutureInstalledApps sets
        // the switch back to the stored value, which is false after RESULT_OK and still true after
        // a cancel, so a cancel turns the switch back on.
        if (requestCode == TURN_OFF_FUTURE_INSTALLED_APP) {
            if (resultCode == Activity.RESULT_OK) {
                App.getInstance().preferenceUtil.saveBooleanToPreference(getActivity(), "ENABLE_BLOCKING_FUTURE_APPS", false);
            }
            checkFutureInstalledApps();
            EventBus.getDefault().post(new EventBusMessage("RELOAD_SYSTEM_APP"));
        } else {
            // Any request code other than the two switch codes is a row position from initRcv.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == TURN_OFF_POPULAR_BROWSER_APPS) {
                    App.instance.preferenceUtil.saveBooleanToPreference(getActivity(), "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false);
                    EventBus.getDefault().post(new EventBusMessage("RELOAD_SYSTEM_APP"));
                } else
                    updateLockedList(appList.get(requestCode).getPackageName(), false, new FirebaseUtils.OnCompleteListener() {
                        @Override
                        public void onSuccess() {
                            appList.get(requestCode).setSelected(false);
                            adapter.notifyItemChanged(requestCode);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            appList.get(requestCode).setSelected(true);
                            adapter.notifyItemChanged(requestCode);
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
            } else if (requestCode == TURN_OFF_POPULAR_BROWSER_APPS) {
                // PIN entry cancelled: restore the switch from the stored value
                checkBulk();
            } else {
                appList.get(requestCode).setSelected(true);
                adapter.notifyItemChanged(requestCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSetData(List data) {
        appList.clear();
        appList.addAll(data);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    // Set all installed app
    public void setCurrentAllApps(ArrayList<String> currentAllApps) {
        this.currentAllApps = currentAllApps;
    }
}
