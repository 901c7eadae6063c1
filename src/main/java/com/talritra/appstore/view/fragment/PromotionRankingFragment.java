/*
 * Shows the promotion ranking lists as tabs: a PagerSlidingMultipleTabsStrip bound to a ViewPager
 * of RankingPagerAdapter pages, opened on the first tab, with the screen title set once the view
 * exists. It makes no requests and does not register with EventBus. The inflated view is kept and
 * reused when the view is recreated.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.adapter.RankingPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

public class PromotionRankingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and set up only once; later calls return the same root view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_promotion_ranking_list, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getAppContext().getResources().getString(R.string.promotion_ranking_list));
    }

    private void initViews() {
        PagerSlidingMultipleTabsStrip tabs = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.pists_tabs);
        tabs.setTextColor(getResources().getColor(R.color.light_black));
        tabs.setInTextColor(getResources().getColor(R.color.orange));
        tabs.setIndicatorColor(getResources().getColor(R.color.orange));
        tabs.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
        tabs.setUnderlineHeight(1);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Keeps pages within two of the current one alive, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager scopes the pages to this fragment rather than to the
        // activity.
        RankingPagerAdapter adapter = new RankingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }
}
