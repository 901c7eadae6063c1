/*
 * Shows a tabbed bill screen. onCreate reads "title" and "sub_type" from the fragment arguments.
 * onCreateView inflates the layout once and links a ViewPager to the tab strip; the pager uses a
 * BillPagerAdapter built from the same arguments. onViewCreated then applies the title. initTabs
 * relies on the page count that onCreate computes, so onCreate must run first.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.view.adapter.BillPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

public class BillFragment extends BaseFragment {
    private String title;
    private Bundle arguments;
    private int subTypeCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created with
        // arguments; the same Bundle is later handed to the pager adapter.
        arguments = getArguments();
        title = arguments.getString("title");
        String[] strings = arguments.getStringArray("sub_type");
        // A missing "sub_type" array gives 0 pages; for example, three sub types give 3, which
        // initTabs uses as the offscreen page limit.
        subTypeCount = strings != null ? strings.length : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and tab setup happen only once; a later onCreateView returns the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_multiple_bill, null);
            initTabs();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initTabs() {
        PagerSlidingMultipleTabsStrip tabs = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.pists_tabs);
        tabs.setTextColor(getResources().getColor(R.color.light_black));
        tabs.setInTextColor(getResources().getColor(R.color.orange));
        tabs.setIndicatorColor(getResources().getColor(R.color.orange));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // keep every sub type page loaded
        viewPager.setOffscreenPageLimit(subTypeCount);
        viewPager.setAdapter(new BillPagerAdapter(arguments, getChildFragmentManager()));
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(title);
    }
}
