/*
 * Hosts the alternative login pages in a ViewPager with a tab strip. It opens on the page index
 * given in the arguments and is titled with the login string. The feedback object from the
 * arguments is kept in a public field.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.LoginSuccessFeedBackBean;
import com.talritra.appstore.view.adapter.LoginPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

public class OtherLoginFragment extends BaseFragment {

    private int page;
    private Context context = BaseApplication.getAppContext();
    public LoginSuccessFeedBackBean feedback;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments bundle; the calls in OneClickLoginFragment put this key together
        // with page 0.
        feedback = (LoginSuccessFeedBackBean) getArguments().get("login_success_feedback");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent, so the first tab is the default.
        page = getArguments().getInt("page");
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_other_login, null);
            initTabs();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initTabs() {
        PagerSlidingMultipleTabsStrip mLoginTabs = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.pists_tabs);
        mLoginTabs.setTextColor(getResources().getColor(R.color.light_black));
        mLoginTabs.setInTextColor(getResources().getColor(R.color.orange));
        mLoginTabs.setIndicatorColor(getResources().getColor(R.color.orange));
        ViewPager mLoginViewPager =(ViewPager) rootView.findViewById(R.id.vp_container);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        mLoginViewPager.setOffscreenPageLimit(2);
        mLoginViewPager.setAdapter(new LoginPagerAdapter(getChildFragmentManager()));
        // The strip is bound only after the adapter is set, and the starting page is selected last
        // so the strip highlights that tab.
        mLoginTabs.setViewPager(mLoginViewPager);
        mLoginViewPager.setCurrentItem(page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(
                R.string.login));

    }

}
