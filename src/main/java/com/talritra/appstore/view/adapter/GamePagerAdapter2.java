/*
 * Supplies two tabs of pack screens to a pager: all packs at position 0 and the user's packs at
 * position 1. The titles are read from application resources when the adapter is created.
 */
package com.talritra.appstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.AllPackFragment;
import com.talritra.appstore.view.fragment.MyPackFragment;

public class GamePagerAdapter2 extends FragmentPagerAdapter {

    private final String[] titles = {
            BaseApplication.getInstance().getResources().getString(R.string.all_game_pack),
            BaseApplication.getInstance().getResources().getString(R.string.my_pack)
    };
    /**
     * Caches the fragment made for each position, so repeated getItem calls return the same
     * instance.
     */
    private SparseArrayCompat<BaseFragment> fragments = new SparseArrayCompat<BaseFragment>();

    public GamePagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = fragments.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new AllPackFragment();
                    break;

                case 1:
                    fragment = new MyPackFragment();
                    Bundle bundle = new Bundle();
                    // MyPackFragment receives action_bar_status 0 through its arguments, set
                    // before the fragment is returned.
                    bundle.putInt("action_bar_status", 0);
                    fragment.setArguments(bundle);
                    break;
            }

            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, so it is always two.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
