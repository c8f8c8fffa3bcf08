/*
 * Supplies the three pages of the main screen pager (positions 0 to 2), pairing each with a
 * fragment and a localized tab title. The pager calls getCount, getItem and getPageTitle with the
 * same positions, so the three methods must stay in step. Page 1 picks one of two streak
 * fragments, based on a stored preference, each time its fragment is created.
 */
package com.solvivex.pornblocker.ui.main.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.ui.main.mainProtect.MainProtectFragment;
import com.solvivex.pornblocker.ui.main.mainStreak.MainStreakFragment;
import com.solvivex.pornblocker.ui.main.mainStreak20.MainStreak20Fragment;
import com.solvivex.pornblocker.ui.main.mainThrive.MainThriveFragment;
import com.solvivex.pornblocker.utils.PreferenceUtil;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held to resolve the tab title strings and to read preferences when page 1 is built.
     */
    private Context context;

    public MainViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MainProtectFragment.newInstance();
            case 1:
                // Use the newer streak screen once a streak start time has been stored
                PreferenceUtil preferenceUtil = new PreferenceUtil();
                if (preferenceUtil.contain(context, "STREAK_START_TIME")) {
                    return MainStreak20Fragment.newInstance();
                }
                else {
                    return MainStreakFragment.newInstance();
                }
            case 2:
                return MainThriveFragment.newInstance();
        }
        // Reached only for a position outside 0 to 2.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.protect);
            case 1:
                return context.getString(R.string.streak);
            case 2:
                return context.getString(R.string.thrive);
        }
        return "";
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle; raising it without adding a case makes
        // getItem return null for the new position.
        return 3;
    }
}
