/*
 * Provides three ranking tabs with fixed titles, and RankFragmentFactory creates each page's
 * fragment from its position.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.factory.RankFragmentFactory;

public class RankPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array's length sets the page count, so the factory is asked only for positions 0 to 2.
     */
    private final String[] titles = { "下载榜", "热搜榜","新游榜" };

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return RankFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
