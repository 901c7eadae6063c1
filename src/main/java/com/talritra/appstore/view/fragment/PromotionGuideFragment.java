/*
 * Hosts the promotion guide tabs: a tab strip bound to a ViewPager of PromotionPagerAdapter pages,
 * opened at the tab given by the "page" argument. 500 ms after the view is created, it requests
 * the guide data with its guid. The handler here only logs success when the id matches. EventBus
 * hands the same response to every registered PromotionGuideResponse subscriber, and
 * PromotionGuideListFragment handles it without an id check.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.PromotionGuideResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.view.adapter.PromotionPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerImageSlidingTabStrip;

import de.greenrobot.event.EventBus;

public class PromotionGuideFragment extends BaseFragment {
    private Context context;
    private int requestId;
    private String guid;
    private int pageIndex;

    public PromotionGuideFragment() {
        context = BaseApplication.getAppContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null; a missing "page" key yields 0, the first tab.
        pageIndex = getArguments().getInt("page");
        EventBus.getDefault().register(this);
        guid = AppUtils.generateUuid();
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_promotion_guide, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        PagerImageSlidingTabStrip tabs = (PagerImageSlidingTabStrip) rootView.findViewById(R.id.pists_tabs);
        tabs.setTextColor(getResources().getColor(R.color.light_black));
        tabs.setInTextColor(getResources().getColor(R.color.orange));
        tabs.setmUnderBackgroundHeight(50);
        tabs.setmUnderBackgroundColor(getResources().getColor(R.color.grey));

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Keeps pages within five of the current one alive, so their views are not rebuilt when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        PromotionPagerAdapter adapter = new PromotionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(R.string.promotion_guide));
        Handler handler = BaseApplication.getHandler();
        // The request runs 500 ms later on the application handler; its id is stored for the match
        // in the response handler.
        handler.postDelayed(new Runnable() {
            public void run() {
                requestId = ApiService.getPromotionGuide(guid);
            }
        }, 500);
    }

    /**
     * 获取推广指南
     */
    public void onEventMainThread(PromotionGuideResponse response) {
        // Responses to requests made elsewhere carry other ids and are ignored here; states other
        // than 1 do nothing.
        if (response.id == requestId) {
            switch (response.state) {
                case 1: //1
                    LogUtils.logDebug("数据获取成功");
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
