/*
 * Supplies five promotion tabs with fixed titles, each a PromotionGuideListFragment built from its
 * tab index; the length of the titles array sets the page count.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.fragment.PromotionGuideListFragment;

/**
 * 推广页面适配器
 */

public class PromotionPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = {"推广", "创业基金", "销售基金", "评价", "提现"};

    public PromotionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call. FragmentPagerAdapter calls getItem only when it
        // has no fragment for that position yet.
        Fragment fragment = PromotionGuideListFragment.newInstance(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
