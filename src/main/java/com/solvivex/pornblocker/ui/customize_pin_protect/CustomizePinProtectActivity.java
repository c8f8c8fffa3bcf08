/*
 * Edits a keyword list held in App and synced through FirebaseUtils. Adding puts a trimmed,
 * lowercased keyword at the top of the list, and removing drops a row. After each change the whole
 * list is pushed to App and to Firebase as a CustomPinProtectConfig for the current user. Both
 * changes need the device to be online. When PIN protect is on, a removal first opens
 * EnterPinActivity and remembers the row in positionRemove, and the row is removed only when that
 * screen returns RESULT_OK.
 */
package com.solvivex.pornblocker.ui.customize_pin_protect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivityCustomizePinProtectBinding;
import com.solvivex.pornblocker.model.CustomPinProtectConfig;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.site_blocking_input.adapter.SiteBlockingAdapter;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizePinProtectActivity extends BaseActivity<ActivityCustomizePinProtectBinding> {
    SiteBlockingAdapter adapter;
    /**
     * The same list object is handed to the adapter and changed in place, never reassigned, so
     * notifyDataSetChanged is enough to refresh the rows.
     */
    List<String> data = new ArrayList<>();
    /**
     * Request code that ties the PIN screen's result back to a pending removal.
     */
    public static final int REMOVE_ITEM = 1;
    /**
     * -1 means no removal is pending. It is saved across recreation because the PIN screen can
     * outlive this instance.
     */
    int positionRemove = -1;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_customize_pin_protect;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            positionRemove = savedInstanceState.getInt("positionRemove", -1);
        }
        initRcv();
        viewDataBinding.btnSubmit.setOnClickListener(v -> {
            // "  Foo.com " becomes "foo.com", so the duplicate check below compares against
            // entries that were normalised the same way.
            String keyword = viewDataBinding.etBlockName.getText().toString().toLowerCase().trim();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }

            // The offline check returns before the field is cleared, so the typed keyword stays in
            // the box for a retry.
            if (!Connectivity.getInstance(viewDataBinding.getRoot().getContext()).isOnline()) {
                Toast.makeText(viewDataBinding.getRoot().getContext(), R.string.please_connect_to_the_internet, Toast.LENGTH_SHORT).show();
                return;
            }

            // A duplicate only shows a toast and is not persisted, but the field is cleared in
            // both cases.
            if (!data.contains(keyword)) {
                data.add(0, keyword);
                adapter.notifyDataSetChanged();
                setDataToPersist();
            } else {
                Toast.makeText(v.getContext(), getString(R.string.site_block_error_exist), Toast.LENGTH_SHORT).show();
            }
            viewDataBinding.etBlockName.getText().clear();
        });
        viewDataBinding.tvCustomizePinProtectLearn.setOnClickListener(v -> {
            CommonUtils.openBrowser(this, "https://help.example/faq#learn-more");
        });
    }

    private void initRcv() {
        adapter = new SiteBlockingAdapter(data, position -> {
            // With PIN protect on, the row index is stored and removal waits for onActivityResult;
            // otherwise the row is removed at once.
            if (AppUtils.isPinProtectOn(viewDataBinding.getRoot().getContext())) {
                positionRemove = position;
                startActivityForResult(new Intent(this, EnterPinActivity.class), REMOVE_ITEM);
            } else {
                removeItem(position);
            }
        });
        viewDataBinding.rvBlockList.setHasFixedSize(true);
        viewDataBinding.rvBlockList.setLayoutManager(new LinearLayoutManager(viewDataBinding.getRoot().getContext(), RecyclerView.VERTICAL, false));
        viewDataBinding.rvBlockList.setAdapter(adapter);
        // Loads after the adapter is attached so the notify call inside loadData reaches the list
        // view.
        loadData();
    }

    private void removeItem(int position) {
        // When offline, the row stays and nothing is persisted, so the list and the stored copies
        // keep matching.
        if (!Connectivity.getInstance(viewDataBinding.getRoot().getContext()).isOnline()) {
            Toast.makeText(viewDataBinding.getRoot().getContext(), R.string.please_connect_to_the_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        data.remove(position);
        adapter.notifyDataSetChanged();
        setDataToPersist();
    }

    private void setDataToPersist() {
        App.getInstance().setCustomizePinProtectKeywords(data);
        // The same list instance goes to App and, with the user's ID from getUser_2, to Firebase.
        FirebaseUtils.updateCustomPinProtectKeywords(new CustomPinProtectConfig(App.getInstance().getUser_2().getUserId(), data));
    }

    private void loadData() {
        List<String> arrayList = App.getInstance().getCustomizePinProtectKeywords();
        // A null or empty stored list leaves data empty and skips the refresh.
        if (arrayList != null && arrayList.size() > 0) {
            data.addAll(arrayList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A screen recreated while the PIN screen is open still knows which row to remove.
        outState.putInt("positionRemove", positionRemove);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled PIN entry or any other request code leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == REMOVE_ITEM) {
            removeItem(positionRemove);
        }
    }
}
