/*
 * Supplies two tabs with fixed titles, each a RecentEventFragment built from its tab index.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.fragment.RecentEventFragment;

/**
 * 最近页面适配器
 */

public class RecentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = {"近期收入", "近期学员"};

    public RecentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call. FragmentPagerAdapter calls getItem only when it
        // has no fragment for that position yet.
        Fragment fragment = RecentEventFragment.newInstance(position);
        return fragment;
    }

    @Override
    public int getCount() {
        // The fixed count of 2 must stay equal to the length of titles, or getPageTitle indexes
        // past the array.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
