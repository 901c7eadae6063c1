/*
 * Builds the promotion hub: a banner carousel of notices with page dots, a tabbed pager of recent
 * events, badges for new income and new students, and links to sub-pages. When a network is
 * connected and notices have not loaded yet, onViewCreated posts a popularize request 500 ms
 * later. The matching PopularizeResponse sets the badges and fills the banner. The reward-rules
 * link requests a web URL and opens it in a web-view page when WebUrlResponse arrives.
 * Registration runs from onCreateView to onDestroyView, and banner auto-scroll follows onResume
 * and onPause.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.PopularizeResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.bean.Notice;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BannerPagerAdapter;
import com.talritra.appstore.view.adapter.RecentPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.AutoScrollViewPager;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyPromotionFragment extends BaseFragment implements View.OnClickListener {
    private AutoScrollViewPager bannerPager;
    private LinearLayout dotContainer;
    /**
     * Holds a UUID newly generated on every onCreateView, not a stored value; it is sent with the
     * popularize and web-URL requests.
     */
    private String deviceId;
    /**
     * Id of the last popularize request; PopularizeResponse events with another id are ignored.
     */
    private int requestId;
    private View incomeDot;
    private View studentDot;
    /**
     * One indicator per notice, index-aligned with the notice list; DotPageListener selects the
     * one for the current banner page.
     */
    private ImageView[] dots;
    /**
     * Set by the first successful popularize response, so later view creations do not request
     * notices again; a failure leaves it false and a later onViewCreated retries.
     */
    private boolean noticeLoaded = false;
    /**
     * Application context from BaseApplication, captured when the instance is constructed and used
     * for string lookups.
     */
    private final Context context = BaseApplication.getContext();
    private View loadStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. deviceId is regenerated even when the
        // cached rootView is reused.
        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        // Inflation and initViews happen once per instance; here initViews runs before
        // super.onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_promotion, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        incomeDot = rootView.findViewById(R.id.iv_my_income_new);
        studentDot = rootView.findViewById(R.id.iv_my_students_news);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        rootView.findViewById(R.id.tv_promotion_announcement).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_income).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_student).setOnClickListener(this);
        rootView.findViewById(R.id.tv_prepare_promote).setOnClickListener(this);
        rootView.findViewById(R.id.tv_promotion_ranking_list).setOnClickListener(this);
        rootView.findViewById(R.id.tv_reward_rules).setOnClickListener(this);

        final PagerSlidingMultipleTabsStrip pager = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.psts_event_tabs);
        pager.setTextColor(AppUtils.getColor(R.color.deep_black));
        pager.setInTextColor(AppUtils.getColor(R.color.orange));
        pager.setIndicatorColor(AppUtils.getColor(R.color.orange));

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_event_container);
        // Keeps up to two tab pages on each side of the current one alive; tab fragments are
        // nested under this fragment through the child fragment manager.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new RecentPagerAdapter(getChildFragmentManager()));
        pager.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.vp_container);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.layout_dot);
        bannerPager.setSlideBorderMode(2);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(R.string.my_promotion));
        rightButton.setText(R.string.promotion_guide);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
        // With no mobile or Wi-Fi connection the loading view is hidden and nothing is requested;
        // otherwise the request runs 500 ms later on the application handler.
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            loadStateView.setVisibility(View.INVISIBLE);
        } else if (!noticeLoaded) {
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestId = ApiService.getPopularizeInfo(AccountInfo.sessionToken, deviceId);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rl_my_income:
                incomeDot.setVisibility(View.INVISIBLE);
                IntentNavigator.openSubPage(getBaseActivity(), IncomeDetailFragment.class.getName(), null);
                break;
            case R.id.rl_my_student:
                studentDot.setVisibility(View.INVISIBLE);
                IntentNavigator.openSubPage(getBaseActivity(), MyStudentsFragment.class.getName(), null);
                break;
            case R.id.tv_promotion_announcement:
                IntentNavigator.openSubPage(getActivity(), PromotionAnnouncementFragment.class.getName(), null);
                break;
            case R.id.tv_prepare_promote:
                IntentNavigator.openSubPage(getBaseActivity(), ToPromoteFragment.class.getName(), null);
                break;
            case R.id.tv_promotion_ranking_list:
                IntentNavigator.openSubPage(getBaseActivity(), PromotionRankingFragment.class.getName(), null);
                break;
            case R.id.tv_reward_rules:
                if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
                    getBaseActivity().showLoading(context.getResources().getString(R.string.loading));
                    ApiService.getWebUrl(deviceId);
                }
                break;
            case R.id.btn_right:
                bundle = new Bundle();
                bundle.putInt("page", 0);
                IntentNavigator.openSubPage(getBaseActivity(), PromotionGuideFragment.class.getName(), bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Popularize api call back
     */
    public void onEventMainThread(PopularizeResponse event) {
        // Only the matching request is handled, and the loading view hides whatever the state. A
        // badge shows when its count is non-zero: getNewIncome() of 3 makes incomeDot visible, and
        // 0 hides it.
        if (event.id == requestId) {
            loadStateView.setVisibility(View.INVISIBLE);
            switch (event.state) {
                case 1:
                    noticeLoaded = true;
                    incomeDot.setVisibility(event.popularize.getData().getNewIncome() == 0 ? View.INVISIBLE : View.VISIBLE);
                    studentDot.setVisibility(event.popularize.getData().getNewStudentNum() == 0 ? View.INVISIBLE : View.VISIBLE);
                    showNotices(event.popularize.getData().getNotice());
                    break;
                case 3:
                    ToastUtils.showConnectionError(event.error);
                    break;
            }
        }
    }

    /**
     * initialize banner and add dots
     */
    private void showNotices(List<Notice> notices) {
        // An empty notice list leaves the banner and dots untouched; size() is called directly, so
        // the list must be non-null.
        if (notices.size() != 0) {
            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getBaseActivity(), notices);
            bannerPager.setAdapter(bannerPagerAdapter);
            bannerPager.setCurrentItem(1000, false);
            dots = new ImageView[notices.size()];
            // All dots share one LayoutParams with width 0 and weight 1, so they split the
            // container's width equally, each with an 8-pixel right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, 0, 8, 0);
            ImageView imageView;
            for (int i = 0; i < notices.size(); i++) {
                imageView = new ImageView(getBaseActivity());
                imageView.setLayoutParams(params);
                dots[i] = imageView;
                imageView.setImageResource(R.drawable.selector_my_promotion_dot);
                dotContainer.addView(imageView);
            }
            // The first dot starts selected; the listener added next moves the selection on each
            // page change.
            dots[0].setSelected(true);
            bannerPager.addOnPageChangeListener(new DotPageListener());
        }
    }

    public void onEventMainThread(WebUrlResponse event) {
        Bundle bundle;
        // Not filtered by request id, so any WebUrlResponse received while registered opens the
        // page or shows an error; the loading indicator is hidden in both cases.
        switch (event.state) {
            case 1:
                bundle = new Bundle();
                // The reward URL is read through nested getData() calls and opened with the
                // reward-rules title.
                bundle.putString("url", event.webUrl.getData().getData().getReward().getUrl());
                bundle.putString("title", context.getResources().getString(R.string.reward_rules));
                getBaseActivity().hideLoading();
                IntentNavigator.openSubPage(getBaseActivity(), WebViewFragment.class.getName(), bundle);
                break;
            case 3:
                getBaseActivity().hideLoading();
                ToastUtils.showConnectionError(event.error);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause stops it.
        bannerPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so events stop arriving once the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        bannerPager.stopAutoScroll();
        super.onDestroy();
    }

    /**
     * Maps any banner position to a dot by taking it modulo the dot count, then clears every dot
     * and selects that one: position 1004 with 3 dots selects dot 2.
     */
    private class DotPageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            position = position % dots.length;
            for (ImageView i : dots) {
                i.setSelected(false);
            }
            dots[position].setSelected(true);
        }
    }
}
