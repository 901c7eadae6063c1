/*
 * Hosts the message pages in a tabbed ViewPager under a header bar and passes each list-controller
 * call on to the selected page. currentPage starts as the page at the pager's initial position and
 * is updated in onPageSelected, so every forwarded call acts on the visible tab. The view is
 * inflated and wired once; later onCreateView calls return the same root.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.adapter.MessagePagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.HeaderBar;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;
import com.talritra.appstore.view.widget.TabPageController;
import com.talritra.appstore.view.widget.TabPageController.ListController;

public class MessageFragment2 extends BaseFragment implements TabPageController.ListController {

    private MessagePagerAdapter adapter;

    private ViewPager viewPager;

    private PagerSlidingMultipleTabsStrip tabStrip;

    private ListController currentPage;

    private TabPageController headerBar;
    private boolean scrollEnabled;
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_message, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        headerView = rootView.findViewById(R.id.rl_header);
        SystemHelper.setToolbarHeight(headerView, getHostActivity());
        headerBar = new HeaderBar(getHostActivity(), headerView, this);
        headerBar.setTitle(getString(R.string.my_message));
        tabStrip = (PagerSlidingMultipleTabsStrip) rootView
                .findViewById(R.id.psts_tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_message);
        // The pager uses the child fragment manager, so its pages are tied to
        // this fragment's lifecycle.
        adapter = new MessagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setTextColor(getResources().getColor(R.color.light_black));
        tabStrip.setInTextColor(getResources().getColor(R.color.orange));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.orange));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setViewPager(viewPager);
        // The item is cast to ListController, so every page the adapter returns must implement
        // that interface.
        currentPage = (ListController) adapter.getItem(viewPager
                .getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = (ListController) adapter
                        .getItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackClick() {
        getHostActivity().onBackPressed();
    }

    /**
     * Paging is enabled before the call is forwarded to the selected page; onPageLeave disables it
     * and then forwards its own call.
     */
    @Override
    public void onPageEnter() {
        viewPager.setEnabled(true);
        scrollEnabled = true;
        currentPage.onPageEnter();
    }

    @Override
    public void onPageLeave() {
        scrollEnabled = false;
        viewPager.setEnabled(false);
        currentPage.onPageLeave();
    }

    /**
     * Refresh, retry and the position queries all go to the current page, and this fragment adds
     * nothing of its own.
     */
    @Override
    public void onDataRefresh() {
        currentPage.onDataRefresh();
    }

    @Override
    public void onRetry() {
        currentPage.onRetry();
    }

    @Override
    public int getPageCount() {
        return currentPage.getPageCount();
    }

    @Override
    public int getCurrentPosition() {
        return currentPage.getCurrentPosition();
    }

}
