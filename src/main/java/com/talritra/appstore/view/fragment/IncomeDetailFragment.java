/*
 * Shows the income detail screen as tabbed pages: a ViewPager filled by IncomePagerAdapter through
 * the child fragment manager, linked to a styled tab strip that starts on the first tab. The view
 * is built once and reused by later onCreateView calls, while the title is set each time a view is
 * created.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.view.adapter.IncomePagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

/**
 * 收益详情
 */
public class IncomeDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_multiple_bill, null);
            initTabs();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getInstance().getResources().getString(R.string.income_detail));
    }

    private void initTabs() {

        PagerSlidingMultipleTabsStrip tabs = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.pists_tabs);
        tabs.setTextColor(AppUtils.getColor(R.color.light_black));
        tabs.setInTextColor(AppUtils.getColor(R.color.orange));
        tabs.setIndicatorColor(AppUtils.getColor(R.color.orange));
        tabs.setUnderlineColor(AppUtils.getColor(R.color.bg_light_grey));
        tabs.setUnderlineHeight(1);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Keeps up to two pages on each side of the current one alive, so switching between tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new IncomePagerAdapter(getChildFragmentManager()));
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
    }

}
