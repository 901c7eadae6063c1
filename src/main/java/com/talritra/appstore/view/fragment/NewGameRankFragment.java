/*
 * Hosts ranking pages in a ViewPager with a tab strip, and creates the pager adapter only the
 * first time the fragment becomes visible to the user. As a Presenter, its start call is forwarded
 * to the page currently shown.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.ui.Presenter;
import com.talritra.appstore.view.adapter.RankPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

public class NewGameRankFragment extends BaseFragment implements Presenter
{
    /**
     * Stays true until the first visible call sets the adapter, so later visibility changes do not
     * replace it.
     */
    private boolean needsSetup = true;
    private ViewPager viewPager;
    private PagerSlidingMultipleTabsStrip tabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_hotlist, null);

            tabStrip = (PagerSlidingMultipleTabsStrip) contentView.findViewById(R.id.pists_tabs);
            tabStrip.setTextColor(getResources().getColor(R.color.light_black));
            tabStrip.setInTextColor(getResources().getColor(R.color.orange));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.orange));
            tabStrip.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
            tabStrip.setUnderlineHeight(1);
            viewPager = (ViewPager) contentView.findViewById(R.id.vp_container);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Relies on viewPager and tabStrip having been looked up in onCreateView.
        if (needsSetup && isVisibleToUser)
        {
            viewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));
            tabStrip.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            needsSetup = false;
        }
    }

    /**
     * Works only after the first visible call has set the adapter. Every page the adapter returns
     * must implement Presenter, because getItem is called for the current index and cast.
     */
    @Override
    public void start()
    {
        ((Presenter) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem())).start();
    }
}
