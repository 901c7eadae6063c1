/*
 * Supplies the three tabs of a game detail page: intro, comments and info. Each tab's fragment is
 * created the first time getItem asks for its position and is then kept in a sparse array. The tab
 * titles live in an array owned by this adapter. setCommentCount rewrites the second title with a
 * count in parentheses, and resetThirdTitle can rename the third.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.GameCommentFragment;
import com.talritra.appstore.view.fragment.GameInfoFragment;
import com.talritra.appstore.view.fragment.GameIntroFragment;

/**
 * 类功能描述:游戏详情fragment tab
 */

public class GamePagerAdapter extends FragmentPagerAdapter {
   
    private final String[] titles = { "简介", "评论", "资讯" };
    /**
     * Cache of created fragments by position, so getItem builds each tab at most once for this
     * adapter.
     */
    private SparseArrayCompat<BaseFragment> fragments = new SparseArrayCompat<>();

    private int gameId;
    private String gameName;


    public GamePagerAdapter(FragmentManager fm, int gameId, String gameName) {
        super(fm);
        this.gameName = gameName;
        this.gameId = gameId;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment = fragments.get(position);
        if (baseFragment == null) {
            switch (position) {
                case 0:
                    baseFragment = GameIntroFragment.newInstance(gameId, gameName);
                    break;
                case 1:
                    baseFragment = GameCommentFragment.newInstance(gameId, gameName);
                    break;
                case 2:
                    baseFragment = GameInfoFragment.newInstance(gameId);
                    break;
                default:
                    break;
            }
            // A position outside 0 to 2 stores and returns null.
            fragments.put(position, baseFragment);
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setCommentCount(String count) {
        // Strips an earlier "(...)" suffix first, so for a count of 12 followed by 15 the title
        // ends with "(15)" rather than "(12)(15)".
        if (titles[1].contains("(")) {
            titles[1] = titles[1].substring(0, titles[1].indexOf("("));
        }

        titles[1]= titles[1] + "(" + count + ")";
        notifyDataSetChanged();
    }

    /**
     * Only position 0 renames the third tab; no notify call is made, so the new title shows on the
     * next refresh.
     */
    public void resetThirdTitle(int position) {
        if (position == 0) {
            titles[2] = "相关";
        }
    }

}
