/*
 * Shows promotion announcements as a paged RecyclerView list with pull-to-refresh and load-more on
 * scroll. The first page is requested 500 ms after the view is created. Each successful page
 * advances page, and a footer item appended to the adapter shows the load-more state. loadingMore
 * gates scroll-triggered loads, and requestId ties responses to the latest request. Refresh resets
 * paging to page 1 and drops the adapter, so the next first page builds a new one.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.PromotionAnnouncementResponse;
import com.talritra.appstore.bean.PromotionAnnouncementNews;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.PromotionAnnouncementAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class PromotionAnnouncementFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PromotionAnnouncementAdapter.OnUrlClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PromotionAnnouncementAdapter newsAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Id of the latest announcement request; every new request overwrites it, so only that
     * request's response is handled.
     */
    private int requestId;
    /**
     * Next page to request; starts at 1 and rises only in showNews after a non-empty page.
     */
    private int page = 1;
    /**
     * True while a load is in flight or no more pages remain; the scroll listener loads only when
     * it is false.
     */
    private boolean loadingMore;
    private View loadStateView;
    private View refreshButton;
    /**
     * Holds only the most recent page returned, not the whole list; used to decide whether
     * anything has been loaded.
     */
    private ArrayList<PromotionAnnouncementNews> newsData;
    private String guid;

    public PromotionAnnouncementFragment() {
        context = BaseApplication.getAppContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        guid = AppUtils.generateUuid();
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_promotion_announcement, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);

        loadStateView = rootView.findViewById(R.id.layout_load_state);  //加载视图

        refreshButton = rootView.findViewById(R.id.refresh); //刷新按钮
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_news);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                /*
                 * 向下滑动到距离底部不足4项时尝试获取下一页数据
                 */
                if (lastVisiblePosition < layoutManager.getItemCount() - 4 || dy <= 0) {
                    return; //不需要加载更多
                }
                if (loadingMore) {
                    LogUtils.logDebug(getLogTag(), "ignore manually update!");
                } else {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(R.string.promotion_announcement));

        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) { //没有网络
            loadStateView.setVisibility(View.GONE);
            if (null==newsData || newsData.size() == 0) {
                refreshButton.setVisibility(View.VISIBLE);
            }else{
                refreshButton.setVisibility(View.GONE);
            }
        } else {      //有网络的情况
            refreshButton.setVisibility(View.GONE);

            // The request goes out 500 ms later on the application handler; the posted runnable is
            // not tied to this view's lifetime.
            Handler handler = BaseApplication.getHandler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    requestId = ApiService.getPromotionAnnouncements(guid, page);
                }
            }, 500);
        }
    }

    /**
     * 上拉加载更多
     */
    private void loadNextPage() {
        // Set first so further scroll events do not start a second load for the same page.
        loadingMore = true;
        int type = 1;
        int state = 1;
        PromotionAnnouncementNews news = new PromotionAnnouncementNews(type, state);
        // A footer item is added before the request, and the request reuses page because page only
        // advances after success.
        newsAdapter.addNews(news);
        requestId = ApiService.getPromotionAnnouncements(guid, page);
    }

    public void onEventMainThread(PromotionAnnouncementResponse response) {
        // Runs before the id check, so any announcement response stops the pull-to-refresh
        // spinner.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        if (page == 1) {
            refreshLayout.setRefreshing(false); //重新加载的时候
        }
        if (response.id == requestId) {
            loadStateView.setVisibility(View.GONE);
            switch (response.state) {
                case 1: //1
                    newsData = response.promotionAnnouncement.getData().getData().getNews();

                    // An empty page ends paging: loadingMore stays true so scrolling no longer
                    // loads, and the footer is marked finished.
                    if (newsData.size() == 0) {
                        loadingMore = true;
                        if (newsAdapter != null) {
                            newsAdapter.updateLoadMoreFlag(0);  //底部加载完成
                        }
                    } else {
                        showNews(newsData);     //显示新闻
                    }
                    break;
                case 3:   //网络连接错误3
                    // Only a load-more failure marks the footer with -1; a failed first load has
                    // no adapter yet.
                    if (loadingMore && newsAdapter != null) {    //加载错误状态
                        newsAdapter.updateLoadMoreFlag(-1);
                    }
                    if (page == 1) {
                        refreshButton.setVisibility(View.GONE);
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    private void showNews(ArrayList<PromotionAnnouncementNews> news) {
        if (page == 1) {
            // Page 1 builds a new adapter, which resetList relies on by setting newsAdapter to
            // null; later pages append to the existing one.
            newsAdapter = new PromotionAnnouncementAdapter(news);
            recyclerView.setAdapter(newsAdapter);
            newsAdapter.setOnUrlClickListener(this);
        } else {
            newsAdapter.appendNews(news);
        }
        page++;
        PromotionAnnouncementNews loadMoreModel = new PromotionAnnouncementNews(1, 0);
        newsAdapter.addNews(loadMoreModel);

        // page has already been incremented, so page 2 here means the first page. A first page
        // shorter than AppConstant.SEARCH_PAGE_SIZE ends paging, while later pages end paging only
        // when an empty page arrives.
        if (news == null || news.size() == 0 || (page == 2 && news.size() > 0 && news.size() < AppConstant.SEARCH_PAGE_SIZE)) {
            loadingMore = true;
            newsAdapter.updateLoadMoreFlag(0);  //底部加载完成
        } else {
            loadingMore = false;
        }
    }

    /**
     * Requests the page again.
     */
    public void onEventMainThread(IntValueResponse response) {
        // Any IntValueResponse triggers this, with no id check; since page did not advance on
        // failure, the same page is fetched again.
        loadNextPage(); //重新加载
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) { //没有网络
            // Offline, the refresh button appears only if nothing has loaded yet, and the spinner
            // is stopped because no request is made.
            loadStateView.setVisibility(View.INVISIBLE);
            if (null==newsData || newsData.size() == 0) {
                refreshButton.setVisibility(View.VISIBLE);
            }else{
                refreshButton.setVisibility(View.INVISIBLE);
            }

            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        } else {      //有网络的情况
            // Paging is reset before the request so the request uses page 1 and its response
            // builds a fresh adapter.
            resetList();
            requestId = ApiService.getPromotionAnnouncements(guid, page);
        }
    }

    private void resetList() {
        // Blocks scroll-triggered loads until the first page arrives and showNews clears the flag.
        loadingMore = true;
        page = 1;
        if (null != newsAdapter) {
            newsAdapter.clearNews();
            newsAdapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:  //刷新首页
                // Shows the loading view and hides the button before refreshing; offline,
                // onRefresh can bring the button back.
                loadStateView.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onUrlClick(String url) {
        //跳转到对应的网页
        Bundle bundle = new Bundle();
        // Opens the announcement URL in WebViewFragment under the news detail title.
        bundle.putString("url", url);
        bundle.putString("title", context.getString(R.string.news_detail));
        IntentNavigator.openSubPage(getBaseActivity(), WebViewFragment.class.getName(), bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
