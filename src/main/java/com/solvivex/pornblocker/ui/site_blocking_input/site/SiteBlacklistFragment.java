/*
 * Lets the user add and remove blocked sites, and bulk-import the "dating" or "social" default
 * lists. Entries live in data, the same list the SiteBlockingAdapter displays; loadData seeds it
 * from App's stored site config, and setDataToPersist writes each change back to App and to
 * FirebaseUtils.updateCustomBlacklist. Manual entries pass through AppUtils.validateURL before the
 * empty and space checks. The two import buttons share one ConfirmationDialog and replace its yes
 * action before showing it. When PIN protection is on, removal waits on EnterPinActivity, and the
 * pending index is kept in positionRemove.
 */
package com.solvivex.pornblocker.ui.site_blocking_input.site;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.ActivitySiteBlockingBinding;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.dialog.ConfirmationDialog;
import com.solvivex.pornblocker.ui.site_blocking_input.adapter.SiteBlockingAdapter;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.List;

public class SiteBlacklistFragment extends BaseFragment<ActivitySiteBlockingBinding> {
    SiteBlockingAdapter adapter;
    /**
     * Mutated in place and never reassigned, since the adapter reads this exact list; new entries
     * are inserted at index 0.
     */
    List<String> data = new ArrayList<>();
    private ConfirmationDialog confirmationDialog;
    public static final int REMOVE_ITEM = 1;
    /**
     * Index awaiting PIN confirmation; -1 until a PIN-gated removal is requested.
     */
    int positionRemove = -1;

    public static SiteBlacklistFragment newInstance() {

        Bundle args = new Bundle();

        SiteBlacklistFragment fragment = new SiteBlacklistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_site_blocking;
    }

    @Override
    protected void init() {
        initRcv();
        initConfirmationDialog();
        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            // The typed text is lowercased and trimmed before AppUtils.validateURL, and the checks
            // below apply to what that call returns.
            String blockName = AppUtils.validateURL(viewDataBinding.etBlockName.getText().toString().toLowerCase().trim());

            if (!TextUtils.isEmpty(blockName) && !blockName.contains(" ")) {

                // Returning here skips the clear below, so the text stays in the field.
                if (!Connectivity.getInstance(viewDataBinding.getRoot().getContext()).isOnline()) {
                    Toast.makeText(viewDataBinding.getRoot().getContext(), R.string.please_connect_to_the_internet, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!data.contains(blockName)) {
                    data.add(0, blockName);
                    adapter.notifyDataSetChanged();
                    setDataToPersist();
                } else {
                    Toast.makeText(v.getContext(), getString(R.string.site_block_error_exist), Toast.LENGTH_SHORT).show();
                }
                // Reached after an add or a duplicate message; invalid input leaves the field as
                // typed.
                viewDataBinding.etBlockName.getText().clear();
            } else {
                Toast.makeText(v.getContext(), getString(R.string.site_block_error_not_a_domain_name), Toast.LENGTH_SHORT).show();

            }

        });

        viewDataBinding.tvDating.setOnClickListener(v -> {

            // The yes action is replaced on every tap, so the shared dialog always imports the
            // category of the button tapped last.
            confirmationDialog.setOnClickYesListener(v1 -> {
                confirmationDialog.dismiss();
                // The dialog is dismissed before the connectivity check, so when offline only a
                // message appears and no fetch starts.
                if (!Connectivity.getInstance(v1.getContext()).isOnline()) {
                    Toast.makeText(v1.getContext(), getString(R.string.please_connect_to_the_internet), Toast.LENGTH_SHORT).show();
                    return;
                }

                loadingDialog.startLoading(v.getContext());
                FirebaseUtils.fetchDefaultBlacklist("dating", new FirebaseUtils.OnFetchDataCompleteListener<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        loadingDialog.endLoading();
                        // Each fetched item is inserted at index 0 unless already present, so the
                        // batch ends up reversed: fetching [a, b, c] into an empty list gives [c,
                        // b, a]. Because contains also sees items added earlier in this loop,
                        // repeats within the fetched list are added only once.
                        for (String item : data) {
                            if (!SiteBlacklistFragment.this.data.contains(item)) {
                                SiteBlacklistFragment.this.data.add(0, item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Persisted once per import, after the whole batch is merged.
                        setDataToPersist();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        loadingDialog.endLoading();
                        // The loading indicator is ended on failure too, and the list is left as
                        // it was.
                        Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            });
            confirmationDialog.show(v.getContext());
        });

        viewDataBinding.tvSocial.setOnClickListener(v -> {

            // Same flow as the dating import, but it fetches the "social" default list instead.
            confirmationDialog.setOnClickYesListener(v12 -> {
                confirmationDialog.dismiss();
                if (!Connectivity.getInstance(v12.getContext()).isOnline()) {
                    Toast.makeText(v12.getContext(), getString(R.string.please_connect_to_the_internet), Toast.LENGTH_SHORT).show();
                    return;
                }

                loadingDialog.startLoading(v.getContext());
                FirebaseUtils.fetchDefaultBlacklist("social", new FirebaseUtils.OnFetchDataCompleteListener<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        loadingDialog.endLoading();
                        for (String item : data) {
                            if (!SiteBlacklistFragment.this.data.contains(item)) {
                                SiteBlacklistFragment.this.data.add(0, item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        setDataToPersist();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        loadingDialog.endLoading();
                        Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            });
            confirmationDialog.show(v.getContext());
        });
    }

    private void initRcv() {
        adapter = new SiteBlockingAdapter(data, positionRemove -> {
            // With PIN protection on, the index is saved and removal waits for a RESULT_OK from
            // EnterPinActivity; otherwise the row is removed immediately.
            if (AppUtils.isPinProtectOn(viewDataBinding.getRoot().getContext())) {
                SiteBlacklistFragment.this.positionRemove = positionRemove;
                startActivityForResult(new Intent(getActivity(), EnterPinActivity.class), REMOVE_ITEM);

            } else
                removeItem(positionRemove);
        });
        viewDataBinding.rvBlockList.setHasFixedSize(true);
        viewDataBinding.rvBlockList.setLayoutManager(new LinearLayoutManager(viewDataBinding.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
        viewDataBinding.rvBlockList.setAdapter(adapter);
        // Called once the adapter is attached, so its refresh reaches the list.
        loadData();
    }

    private void removeItem(int positionRemove) {
        // An offline removal changes neither the list nor the stored config.
        if (!Connectivity.getInstance(viewDataBinding.getRoot().getContext()).isOnline()) {
            Toast.makeText(viewDataBinding.getRoot().getContext(), R.string.please_connect_to_the_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        data.remove(positionRemove);
        adapter.notifyDataSetChanged();
        setDataToPersist();
    }

    final void setDataToPersist() {
        App.getInstance().setCustomBlockConfigSite(data);
        // The site list goes in the second slot and null in the last, the reverse of the keyword
        // fragment, together with the block mode, the saved IPs and the user id.
        FirebaseUtils.updateCustomBlacklist(
                new CustomBlacklistConfig(
                        AppUtils.getBlockMode(),
                        data,
                        AppUtils.getAvailableSavedIps(),
                        App.getInstance().getUser_2().getUserId(),
                        null
                )
        );
    }

    private void loadData() {
        List<String> needToBlocks = App.getInstance().getCustomBlockConfigSite();
        // A null or empty stored config leaves data empty.
        if (needToBlocks != null && needToBlocks.size() > 0) {
            data.addAll(needToBlocks);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REMOVE_ITEM removes the stored index; any other result leaves the
        // list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REMOVE_ITEM) {
            removeItem(positionRemove);
        }

    }

    private void initConfirmationDialog() {
        confirmationDialog = new ConfirmationDialog();
        // The default actions only dismiss; tapping a category button replaces the yes action with
        // an import.
        confirmationDialog.setOnClickYesListener(v -> {
            confirmationDialog.dismiss();
        });
        confirmationDialog.setOnClickNoListener(v -> {
            confirmationDialog.dismiss();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog shared by both import buttons when the fragment is destroyed.
        confirmationDialog.dismiss();
    }
}
