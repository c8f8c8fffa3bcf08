/*
 * Lets the user add and remove blocked keywords. The list lives in data, shared with
 * SiteBlockingAdapter for display; loadData fills it from App's stored keyword config, and each
 * successful add or remove is written back through setDataToPersist to App and to
 * FirebaseUtils.updateCustomBlacklist. Adds and removes both require connectivity. When PIN
 * protection is on, removal waits on EnterPinActivity, and the chosen row index is kept in
 * positionRemove across that round trip.
 */
package com.solvivex.pornblocker.ui.site_blocking_input.keyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.FragmentKeywordBlacklistBinding;
import com.solvivex.pornblocker.model.CustomBlacklistConfig;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.dialog.ConfirmationDialog;
import com.solvivex.pornblocker.ui.site_blocking_input.adapter.SiteBlockingAdapter;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.List;

public class KeywordBlacklistFragment extends BaseFragment<FragmentKeywordBlacklistBinding> {
    SiteBlockingAdapter adapter;
    /**
     * Mutated in place and never reassigned, because the adapter holds this exact list; new
     * entries go at index 0 so the newest shows first.
     */
    List<String> data = new ArrayList<>();
    private ConfirmationDialog confirmationDialog;
    public static final int REMOVE_ITEM = 1;
    /**
     * Index of the row waiting on PIN confirmation; -1 until a remove is requested with PIN
     * protection on.
     */
    int positionRemove = -1;

    public static KeywordBlacklistFragment newInstance() {

        Bundle args = new Bundle();

        KeywordBlacklistFragment fragment = new KeywordBlacklistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_keyword_blacklist;
    }

    @Override
    protected void init() {
        initRcv();
        initConfirmationDialog();
        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            // Input is lowercased and trimmed, so " Foo " becomes "foo"; inner spaces survive
            // trimming and cause rejection below, as with "foo bar".
            String blockName = viewDataBinding.etBlockName.getText().toString().toLowerCase().trim();

            if (!TextUtils.isEmpty(blockName) && !blockName.contains(" ")) {

                // Returning here skips the clear below, so the typed text stays in the field for a
                // retry.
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
                // Cleared after both a successful add and a duplicate, but not on invalid input.
                viewDataBinding.etBlockName.getText().clear();
            } else {
                Toast.makeText(v.getContext(), getString(R.string.keyword_block_error_not_valid), Toast.LENGTH_SHORT).show();

            }

        });
    }

    private void initRcv() {
        adapter = new SiteBlockingAdapter(data, positionRemove -> {
            // With PIN protection on, the index is stored and removal waits for the PIN screen's
            // result; otherwise the row is removed at once.
            if (AppUtils.isPinProtectOn(viewDataBinding.getRoot().getContext())) {
                KeywordBlacklistFragment.this.positionRemove = positionRemove;
                startActivityForResult(new Intent(getActivity(), EnterPinActivity.class), REMOVE_ITEM);

            } else
                removeItem(positionRemove);
        });
        viewDataBinding.rvBlockList.setHasFixedSize(true);
        viewDataBinding.rvBlockList.setLayoutManager(new LinearLayoutManager(viewDataBinding.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
        viewDataBinding.rvBlockList.setAdapter(adapter);
        loadData();
    }

    private void removeItem(int positionRemove) {
        // Offline, nothing is removed or persisted, so the row stays visible.
        if (!Connectivity.getInstance(viewDataBinding.getRoot().getContext()).isOnline()) {
            Toast.makeText(viewDataBinding.getRoot().getContext(), R.string.please_connect_to_the_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        data.remove(positionRemove);
        adapter.notifyDataSetChanged();
        setDataToPersist();
    }

    private void setDataToPersist() {
        App.getInstance().setCustomBlockConfigKeyword(data);
        // The keyword list is sent in the last slot with the site slot set to null, alongside the
        // block mode, the saved IPs and the user id.
        FirebaseUtils.updateCustomBlacklist(
                new CustomBlacklistConfig(
                        AppUtils.getBlockMode(),
                        null,
                        AppUtils.getAvailableSavedIps(),
                        App.getInstance().getUser_2().getUserId(),
                        data
                )
        );
    }

    private void loadData() {
        List<String> needToBlocks = App.getInstance().getCustomBlockConfigKeyword();
        // A null or empty stored config leaves data empty and skips the refresh.
        if (needToBlocks != null && needToBlocks.size() > 0) {
            data.addAll(needToBlocks);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REMOVE_ITEM removes the stored row; any other result leaves the
        // list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REMOVE_ITEM) {
            removeItem(positionRemove);
        }

    }

    private void initConfirmationDialog() {
        // Both buttons only dismiss the dialog, and nothing in this fragment shows it.
        confirmationDialog = new ConfirmationDialog();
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
        confirmationDialog.dismiss();
    }
}
