/*
 * Provides two ranking tabs, recent and cumulative, whose titles are read from string resources
 * through the application instance when the adapter is built. getItem creates each page's fragment
 * once and caches it by position in a SparseArrayCompat, so later calls for that position return
 * the same instance.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.BigShotRankingFragment;
import com.talritra.appstore.view.fragment.GoldRankingFragment;

/**
 * 排行榜适配器
 */

public class RankingPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_RECENT = 0;
    public static final int PAGE_CUMULATIVE = 1;
    /**
     * Cache of page fragments keyed by page index; nothing here ever removes an entry.
     */
    private SparseArrayCompat<BaseFragment> fragments = new SparseArrayCompat<>();
    /**
     * Resolved during construction, so BaseApplication's instance must already exist when the
     * adapter is created.
     */
    private final String[] titles = {BaseApplication.getInstance().getString(R.string.recent_ranking_list)
            , BaseApplication.getInstance().getString(R.string.cumulative_ranking_list)};

    public RankingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = fragments.get(position);
        if (fragment == null) {
            // Only positions 0 and 1 have cases, matching the two titles that getCount reports.
            switch (position) {
                case PAGE_RECENT:
                    fragment = new GoldRankingFragment();
                    break;
                case PAGE_CUMULATIVE:
                    fragment = new BigShotRankingFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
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
