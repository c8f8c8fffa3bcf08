package com.solvivex.pornblocker.ui.setting_lock_app.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.ui.setting_lock_app.blacklist.BlacklistApplockFragment;
import com.solvivex.pornblocker.ui.setting_lock_app.whitelist.WhitelistApplockFragment;

import java.util.ArrayList;

/**
 * Fixed two-tab pager: blacklist at 0, whitelist at 1. The fragments are created once, or taken
 * back from the fragment manager after a recreation, and getItem returns those same instances.
 */
public class CustomAppBlockViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> injectedFragments = new ArrayList<>();
    private Context context;

    public CustomAppBlockViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // The activity pushes data into these instances through getItem. Their indexes must match
        // getPageTitle and getCount.
        this.injectedFragments.add(0, BlacklistApplockFragment.newInstance());
        this.injectedFragments.add(1, WhitelistApplockFragment.newInstance());
        // After a recreation the pager shows the tabs the fragment manager restored, so those get
        // the data.
        for (Fragment restored : fm.getFragments()) {
            if (restored instanceof BlacklistApplockFragment) injectedFragments.set(0, restored);
            if (restored instanceof WhitelistApplockFragment) injectedFragments.set(1, restored);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return injectedFragments.size() > position ? injectedFragments.get(position) : null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.blacklist);
            case 1:
                return context.getString(R.string.whitelist);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of fragments added in the constructor.
        return 2;
    }
}
