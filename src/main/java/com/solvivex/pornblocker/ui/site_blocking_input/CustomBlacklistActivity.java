/*
 * Hosts the custom blacklist screen: a two-tab pager whose pages and tab titles come from
 * CustomBlacklistViewPagerAdapter, plus a back control that closes the screen.
 */
package com.solvivex.pornblocker.ui.site_blocking_input;

import android.os.Bundle;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.databinding.ActivityCustomBlacklistBinding;
import com.solvivex.pornblocker.ui.site_blocking_input.adapter.CustomBlacklistViewPagerAdapter;

public class CustomBlacklistActivity extends BaseActivity<ActivityCustomBlacklistBinding> {

    private CustomBlacklistViewPagerAdapter mainViewPagerAdapter;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_custom_blacklist;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initViewpager();
        initAction();
    }

    private void initAction() {
        viewDataBinding.tvGoBack.setOnClickListener(v -> finish());
    }

    private void initViewpager() {
        mainViewPagerAdapter = new CustomBlacklistViewPagerAdapter(this, getSupportFragmentManager());
        viewDataBinding.vpgMain.setAdapter(mainViewPagerAdapter);
        // setupWithViewPager takes each tab label from the adapter's getPageTitle, so the tabs
        // follow pager order: sites first, then keywords.
        viewDataBinding.tabLayout.setupWithViewPager(viewDataBinding.vpgMain);
    }

}
