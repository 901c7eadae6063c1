/*
 * Shows the venture fund screen: a tab strip over a ViewPager whose pages come from
 * BillTabAdapter, plus a title and a right-hand button that opens the guide page. The root view is
 * inflated and the tabs built only on the first view creation, while the title and button are set
 * in onViewCreated.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.adapter.BillTabAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

/**
 * 创投基金模块
 */
public class VentureFundFragment extends BaseFragment implements OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_multiple_bill, null);
            initTabs();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    /**
     * 初始化选项卡
     */
    private void initTabs() {
        // 设置选项卡
        PagerSlidingMultipleTabsStrip tabStrip = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.pists_tabs);
        tabStrip.setTextColor(getResources().getColor(R.color.light_black));
        tabStrip.setInTextColor(getResources().getColor(R.color.orange));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.orange));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
        tabStrip.setUnderlineHeight(1);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Keeps two pages on each side of the current one alive, so moving between nearby tabs
        // doesn't rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new BillTabAdapter(getChildFragmentManager()));

        tabStrip.setViewPager(viewPager);
        // 设置当前item
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = BaseApplication.getAppContext().getResources().getString(R.string.venture_fund);
        setTitle(title);

        // rightTextView and setTitle come from BaseFragment; the click handler below acts only
        // when the clicked view's id is btn_right.
        rightTextView.setText("指南");
        rightTextView.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                Bundle bundle = new Bundle();
                // The guide page is opened with page set to 1.
                bundle.putInt("page", 1);
                IntentNavigator.openSubPage(getHostContext(), PromotionGuideFragment.class.getName(), bundle);
                break;
        }
    }
}
