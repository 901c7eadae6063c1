/*
 * Supplies the four main tabs, creating each fragment on its first request and keeping it in a
 * cache keyed by position, so later getItem calls for that position return the same instance.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.CategoryFragment;
import com.talritra.appstore.view.fragment.MeFragment;
import com.talritra.appstore.view.fragment.NewGameRankFragment;
import com.talritra.appstore.view.fragment.RecommendFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * These are page positions 0 to 3 and must stay within the range getCount reports.
     */
    public static final int TAB_HOT = 1;
    public static final int TAB_NEW = 2;
    public static final int TAB_ALL = 3;
    public static final int TAB_DOWNLOAD = 0;

    private SparseArrayCompat<BaseFragment> fragmentCache = new SparseArrayCompat<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as is; the switch runs only on the first request for each
        // position.
        BaseFragment fragment = fragmentCache.get(position);

        if (fragment == null) {

            switch (position) {
                case TAB_DOWNLOAD:
                    fragment = new RecommendFragment();
                    break;

                case TAB_HOT:
                    fragment = new CategoryFragment();
                    break;

                case TAB_NEW:
                    fragment = new NewGameRankFragment();
                    break;

                case TAB_ALL:
                    fragment = new MeFragment();
                    break;

                default:
                    break;
            }
            // A position outside 0-3 would cache and return null, but getCount keeps requests
            // within that range.
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
