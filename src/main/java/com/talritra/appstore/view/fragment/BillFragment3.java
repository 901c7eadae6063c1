/*
 * Shows a pager of bill pages. The fragment's arguments supply the title for the title bar and are
 * passed whole to BillPagerAdapter2, which builds the pages with the child fragment manager.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;


public class BillFragment3 extends BaseFragment {

    private Bundle arguments;
    private String title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        title = arguments.getString("title");
        // The view is inflated and the pager built only once, and a recreated view reuses the
        // cached rootView. The arguments and title are still reread on every call, so
        // onViewCreated sets the current title.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_one_bill, null);
            initViewPager();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViewPager() {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        viewPager.setAdapter(new com.talritra.appstore.view.adapter.BillPagerAdapter2(arguments,getChildFragmentManager()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(title);
    }
}
