/*
 * Shows the installed apps as a checkable list whose checked packages form an app-lock whitelist,
 * saved to App and uploaded as the unlocked-apps field through FirebaseUtils.setAppLock. Adding an
 * app requires the PIN when PIN protection is on; removing one does not. During a PIN request, the
 * pending package and row are held in fields, and onActivityResult reads them back to finish the
 * add. Rows arrive through onSetData. The blacklist layout is reused with a different title and
 * description.
 */
package com.solvivex.pornblocker.ui.setting_lock_app.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.FragmentApplockBlacklistBinding;
import com.solvivex.pornblocker.model.AppLock;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.setting_lock_app.adapter.SelectLockedAppAdapter;
import com.solvivex.pornblocker.ui.setting_lock_app.intf.SetApplockDataImpl;
import com.solvivex.pornblocker.ui.setting_lock_app.model.SystemApp;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhitelistApplockFragment extends BaseFragment<FragmentApplockBlacklistBinding> implements SetApplockDataImpl {

    List<SystemApp> appList = new ArrayList<>();
    SelectLockedAppAdapter adapter;
    /**
     * Holds the row and package waiting for PIN entry; there is room for only one pending add, and
     * a second check before the result arrives overwrites both.
     */
    int positionRequireAdd;
    String packageRequireAdd;

    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_applock_blacklist;
    }

    public static WhitelistApplockFragment newInstance() {

        Bundle bundle = new Bundle();

        WhitelistApplockFragment fragment = new WhitelistApplockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {

        viewDataBinding.tvTitle.setText(R.string.select_whitelist_applock_title);
        viewDataBinding.tvDesc.setText(R.string.select_whitelist_applock_desc);

        initRcv();
    }

    private void initRcv() {

        // Unchecking removes the app at once; only checking needs the PIN.
        adapter = new SelectLockedAppAdapter(getActivity(), appList, (position, checked) -> {
            SystemApp app = appList.get(position);
            if (checked) {
                if (AppUtils.isPinProtectOn(getActivity())) {
                    packageRequireAdd = app.getPackageName();
                    positionRequireAdd = position;
                    startActivityForResult(new Intent(getActivity(), EnterPinActivity.class), position);
                } else {
                    addApp(app.getPackageName(), position);
                }
            } else removeApp(position);
        });

        viewDataBinding.rvMain.setHasFixedSize(true);
        viewDataBinding.rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        viewDataBinding.rvMain.setAdapter(adapter);
    }

    /**
     * Edits App's whitelist map as a set of keys and uploads the keys as unlocked apps. App
     * receives the map only after the upload succeeds, and only failure is passed to the caller.
     */
    private void updateWhitelist(String packageName, boolean add, FirebaseUtils.OnCompleteListener onCompleteListener) {
        HashMap<String, String> appWhiteList = App.getInstance().getAppLockWhiteList();
        if (appWhiteList == null) appWhiteList = new HashMap<>();
        if (add) {
            appWhiteList.put(packageName, "");
        } else appWhiteList.remove(packageName);

        ArrayList<String> appLock = new ArrayList<>(appWhiteList.keySet());

        AppLock appLockFireBase = new AppLock();
        appLockFireBase.setUnlockedApps(appLock);

        loadingDialog.startLoading(getActivity());
        HashMap<String, String> finalAppWhiteList = appWhiteList;
        FirebaseUtils.setAppLock(getActivity(), appLockFireBase, new FirebaseUtils.OnCompleteListener() {
            @Override
            public void onSuccess() {
                App.getInstance().setAppLockWhitelist(finalAppWhiteList);
                loadingDialog.endLoading();
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.endLoading();
                if (onCompleteListener != null) onCompleteListener.onFailure(e);
            }
        });
    }

    /**
     * Success marks the row unchecked and failure marks it checked again, so the row follows the
     * upload result either way.
     */
    private void removeApp(int position) {

        updateWhitelist(appList.get(position).getPackageName(), false, new FirebaseUtils.OnCompleteListener() {
            @Override
            public void onSuccess() {
                appList.get(position).setSelected(false);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(Exception e) {
                appList.get(position).setSelected(true);
                adapter.notifyItemChanged(position);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The row already shows checked, so success needs no UI work; failure unchecks it and shows
     * the error message.
     */
    private void addApp(String packageName, int position) {

        updateWhitelist(packageName, true, new FirebaseUtils.OnCompleteListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                appList.get(position).setSelected(false);
                adapter.notifyItemChanged(position);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK adds the pending package from the fields, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            addApp(packageRequireAdd, positionRequireAdd);
        } else {
            // PIN entry was cancelled, so the app is not added and its row is unchecked again.
            appList.get(requestCode).setSelected(false);
            adapter.notifyItemChanged(positionRequireAdd);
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
}
