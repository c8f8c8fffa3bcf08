/*
 * Supplies the two pages of the custom blacklist pager: position 0 is the site blacklist fragment
 * and position 1 the keyword blacklist fragment, each titled from a string resource looked up
 * through the stored Context.
 */
package com.solvivex.pornblocker.ui.site_blocking_input.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.ui.site_blocking_input.keyword.KeywordBlacklistFragment;
import com.solvivex.pornblocker.ui.site_blocking_input.site.SiteBlacklistFragment;

public class CustomBlacklistViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only by getPageTitle to resolve the tab label strings.
     */
    private Context context;

    public CustomBlacklistViewPagerAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0: {
                fragment = SiteBlacklistFragment.newInstance();
                break;

            }
            case 1: {
                fragment = KeywordBlacklistFragment.newInstance();
                break;

            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {

            case 0: {
                title = context.getString(R.string.sites);
                break;
            }
            case 1: {
                title = context.getString(R.string.keywords);
                break;

            }
        }
        return title;
    }

    @Override
    public int getCount() {
        // Fixed page count that has to match the cases handled in getItem and getPageTitle.
        return 2;
    }
}
