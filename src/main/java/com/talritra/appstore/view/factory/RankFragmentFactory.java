package com.talritra.appstore.view.factory;

import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.GameListFragment;

/**
 * Pages of the rank tabs: position 0 下载榜, 1 热搜榜, 2 新游榜, each a GameListFragment whose list
 * type is the position. A page is built once and then handed out again, so the fragment that
 * NewGameRankFragment.start reaches through the adapter is the one on screen.
 */
public class RankFragmentFactory {

    private static SparseArrayCompat<BaseFragment> fragments = new SparseArrayCompat<>();

    public static Fragment createFragment(int position) {
        BaseFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = GameListFragment.newInstance(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
