/*
 * Provides two status tabs with fixed titles, and GameStatusFragmentFactory creates each page from
 * the stored context and the page's position.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.factory.GameStatusFragmentFactory;

public class StatusPagerAdapter extends FragmentPagerAdapter {
    /**
     * The array's length sets the page count, so the factory is asked only for positions 0 and 1.
     */
    private final String[] tabTitles = {"全部", "进行中"};
    /**
     * Kept only to pass to the factory on each getItem call.
     */
    private Context context;

    public StatusPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return GameStatusFragmentFactory.createFragment(context, position);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
