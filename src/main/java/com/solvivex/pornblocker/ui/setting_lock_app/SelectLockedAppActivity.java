/*
 * Lets the user pick apps for the app lock's blacklist and whitelist, shown as two tabs of a view
 * pager. On creation, and again whenever a "RELOAD_SYSTEM_APP" message arrives on EventBus while
 * the screen is started, a background task lists the launchable installed apps, marks them from
 * the saved lock lists and preferences, and hands the results to the two tab fragments. Both the
 * submit button and the go-back text end the screen with RESULT_OK.
 */
package com.solvivex.pornblocker.ui.setting_lock_app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivitySelectLockedAppBinding;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.ui.dialog.LoadingDialog;
import com.solvivex.pornblocker.ui.setting_lock_app.adapter.CustomAppBlockViewPagerAdapter;
import com.solvivex.pornblocker.ui.setting_lock_app.blacklist.BlacklistApplockFragment;
import com.solvivex.pornblocker.ui.setting_lock_app.intf.SetApplockDataImpl;
import com.solvivex.pornblocker.ui.setting_lock_app.model.SystemApp;
import com.solvivex.pornblocker.ui.setting_lock_app.whitelist.WhitelistApplockFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLockedAppActivity extends BaseActivity<ActivitySelectLockedAppBinding> {

    private CustomAppBlockViewPagerAdapter mainViewPagerAdapter;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_select_locked_app;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        // The pager must exist before initData, because the loading task's onPostExecute walks the
        // pager adapter's fragments to deliver the lists.
        initViewpager();
        initAction();
        initData();
    }

    private void initData() {
        loadSystemApp();
    }

    private void initAction() {
        viewDataBinding.btnSubmit.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        viewDataBinding.tvGoBack.setOnClickListener(view -> {
            viewDataBinding.btnSubmit.performClick();
        });
    }

    private void initViewpager() {
        mainViewPagerAdapter = new CustomAppBlockViewPagerAdapter(this, getSupportFragmentManager());
        viewDataBinding.vpgMain.setAdapter(mainViewPagerAdapter);
        viewDataBinding.tabLayout.setupWithViewPager(viewDataBinding.vpgMain);
    }

    /**
     * Loads and marks the app lists off the main thread; the results travel to onPostExecute
     * through the fields appBlacklist, appWhitelist and allAppPackageNames, not through the
     * returned list, which onPostExecute does not read.
     */
    private class LoadSystemAppAsync extends AsyncTask<Void, Void, List<SystemApp>> {
        Context context;
        LoadingDialog loadingDialog;
        List<SystemApp> appBlacklist;
        List<SystemApp> appWhitelist;
        /**
         * Stays empty unless the popular-browser preference is on, so by default the contains
         * check in the blacklist loop matches nothing.
         */
        Set<String> popularBrowserApps = new HashSet<>();
        boolean blockingPopularBrowserAppsEnabled = false;
        ArrayList<String> allAppPackageNames = new ArrayList<>();

        public LoadSystemAppAsync(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog();
            loadingDialog.startLoading(context);

            // Read here on the main thread; AsyncTask runs onPreExecute before doInBackground, so
            // the background step sees this value.
            blockingPopularBrowserAppsEnabled = App.instance.preferenceUtil.getBooleanFromPreference(context,
                    "ENABLE_BLOCKING_POPULAR_BROWSER_APPS", false);
        }

        @Override
        protected List<SystemApp> doInBackground(Void... voids) {
            boolean blockingFutureAppEnabled = App.getInstance().preferenceUtil.getBooleanFromPreference(App.getInstance(),
                    "ENABLE_BLOCKING_FUTURE_APPS", false);

            List<SystemApp> installedApps = getInstalledApps(context);
            // A new list holding the same SystemApp objects as installedApps, so marking an entry
            // here also marks it in the returned list.
            appBlacklist = new ArrayList<>(installedApps);

            if (blockingPopularBrowserAppsEnabled) {
                popularBrowserApps = App.getInstance().defaultPopularBrowserApps;
            }


            HashMap<String, String> appLockList = App.getInstance().getAppLockList();

            // Also with no saved lock list: popular browsers and future apps are forced on anyway.
            if (appLockList != null || blockingPopularBrowserAppsEnabled || blockingFutureAppEnabled) {
                for (int i = 0; i < appBlacklist.size(); i++) {
                    SystemApp app = appBlacklist.get(i);
                    String packageNameI = app.getPackageName();

                    // The saved lock list is keyed by package name; only its keys are consulted
                    // here.
                    if (appLockList != null && appLockList.containsKey(packageNameI)) {
                        app.setSelected(true);
                    }

                    // Browsers, and below them apps missing from App's allApps collection, are
                    // both selected and locked: the row adapter makes the switch unclickable when
                    // disableSwitch is set, so the user cannot unselect them.
                    if (popularBrowserApps.contains(app.getPackageName())) {
                        app.setSelected(true);
                        app.setDisableSwitch(true);
                    }

                    if (blockingFutureAppEnabled && !App.getInstance().allApps.contains(app.getPackageName())) {
                        app.setSelected(true);
                        app.setDisableSwitch(true);
                    }

                    appBlacklist.set(i, app);
                }
            }

            // A second scan builds fresh SystemApp objects, so whitelist selections are
            // independent of the blacklist ones; every entry starts unselected and stays so when
            // the saved whitelist is null or empty.
            appWhitelist = new ArrayList<>(getInstalledApps(context));

            HashMap<String, String> appLockWhiteList = App.getInstance().getAppLockWhiteList();
            if (appLockWhiteList != null && appLockWhiteList.size() > 0) {
                for (int i = 0; i < appWhitelist.size(); i++) {
                    SystemApp app = appWhitelist.get(i);
                    String packageNameI = app.getPackageName();

                    if (appLockWhiteList.containsKey(packageNameI)) {
                        app.setSelected(true);
                    }

                    appWhitelist.set(i, app);
                }
            }

            return installedApps;
        }

        @Override
        protected void onPostExecute(List<SystemApp> systemApps) {
            // getItem returns the same fragment instances the pager shows, including ones restored
            // by the fragment manager, so the data lands on the visible tabs. The blacklist
            // fragment receives the package-name list before its app list.
            for (int i = 0; i < mainViewPagerAdapter.getCount(); i++) {
                Fragment item = mainViewPagerAdapter.getItem(i);
                if (item instanceof SetApplockDataImpl) {
                    if (item instanceof BlacklistApplockFragment) {
                        ((BlacklistApplockFragment) item).setCurrentAllApps(allAppPackageNames);
                        ((BlacklistApplockFragment) item).onSetData(appBlacklist);
                    }
                    if (item instanceof WhitelistApplockFragment) {
                        ((WhitelistApplockFragment) item).onSetData(appWhitelist);
                    }
                }
            }

            // Dismissed only after both fragments have received their data.
            loadingDialog.endLoading();
        }

        /**
         * Keeps only packages that have a launcher intent and are not in the hard-coded exclusion
         * list; a package whose label or icon lookup throws is skipped with its stack trace
         * printed. The result is sorted by label ignoring case, so "camera" comes before "Chrome"
         * because 'a' sorts before 'h'.
         */
        private List<SystemApp> getInstalledApps(Context context) {
            PackageManager pm = context.getPackageManager();

            List<SystemApp> systemApps = new ArrayList<>();

            List<String> unwantedApps = new ArrayList<>();
            unwantedApps.add("gambling.site.blocker.goodbye.gambling");

            List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            if (packs != null && !packs.isEmpty()) {
                for (int i = 0; i < packs.size(); i++) {
                    PackageInfo p = packs.get(i);
                    try {
                        if (pm.getLaunchIntentForPackage(p.packageName) != null) {
                            if (!unwantedApps.contains(p.packageName)) {
                                String appName = p.applicationInfo.loadLabel(pm).toString();
                                SystemApp app = new SystemApp(p.packageName, appName, false, p.applicationInfo.loadIcon(pm));
                                systemApps.add(app);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                Collections.sort(systemApps, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
            }

            // Flag 0 covers every installed package, launchable or not, and each name is appended
            // to allAppPackageNames, the list onPostExecute hands to the blacklist fragment.
            List<PackageInfo> allPacks = pm.getInstalledPackages(0);
            boolean flag = allPacks != null;
            if (!allPacks.isEmpty() & flag) {
                for (PackageInfo pi : allPacks) {
                    allAppPackageNames.add(pi.packageName);
                }
            }

            return systemApps;
        }
    }

    private void loadSystemApp() {
        new LoadSystemAppAsync(this).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so reload messages sent while the screen is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doEvent(EventBusMessage eventBusMessage) {
        // Any other message code is ignored; a matching one starts a new task with its own loading
        // dialog.
        if (eventBusMessage.getMessageCode().equals("RELOAD_SYSTEM_APP")) {
            loadSystemApp();
        }
    }
}
