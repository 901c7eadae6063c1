/*
 * Shows the recommended-games screen: a banner pager, a rotating search hint and a paged game list
 * inside a collapsing app bar with pull-to-refresh. Pages are requested with
 * ApiService.getSelectData and a page number, and results are handled as SelectDataResponse events
 * in onEventMainThread, so the fragment is registered on EventBus from onCreate to onDestroy. The
 * fields page, isLoadingMore and needReload are shared by the scroll listener, the refresh paths
 * and the response handler, and together decide whether another page may be requested. Download
 * state is kept current by attaching list holders to DownloadManager in onResume and detaching
 * them in onPause, by download events, and by a guarded fly-to-download animation.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.LoginFeedbackHolder;
import com.talritra.appstore.api.event.SelectDataResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.LoginSuccessFeedBackBean;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.ui.Presenter;
import com.talritra.appstore.utils.AnimationUtils;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BannerPagerAdapter2;
import com.talritra.appstore.view.adapter.SelectRecommendAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.holder.GameItemHolder2;
import com.talritra.appstore.view.widget.AutoScrollViewPager;
import com.talritra.appstore.view.widget.HorizontalFlexiableSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import de.greenrobot.event.EventBus;

/**
 * The selected fragment
 */
public class RecommendFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Presenter, AnimationUtils.AnimationEndListener,
        SelectRecommendAdapter.OnDownloadAnimListener, SelectRecommendAdapter.OnGameItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private AutoScrollViewPager bannerPager;
    private HorizontalFlexiableSearchView searchView;
    private LinearLayoutManager layoutManager;
    private SelectRecommendAdapter gameAdapter;
    private BannerPagerAdapter2 bannerAdapter;
    /**
     * Last game list from a successful response; the paging branches below test its size.
     */
    private ArrayList<Game> gameList;
    private View refreshView, loadStateView;
    private RelativeLayout downloadCountLayout, toolbarLayout;
    private ImageView downloadIcon;
    private TextView downloadCountText;

    /**
     * Page number of the most recent request, starting at 1; loadNextPage pre-increments it and a
     * refresh resets it to 1.
     */
    private int page = 1;
    /**
     * isLoadingMore stops the scroll listener from requesting another page while set;
     * scrollToTopPending marks that start() has begun a scroll to the top, so the app bar is
     * expanded once the first item shows.
     */
    private boolean isLoadingMore, scrollToTopPending;
    /**
     * Keyword currently shown in the search hint, handed to the search page on click.
     */
    private String searchWord;
    /**
     * Last app bar offset seen, used to drop repeated callbacks; it starts at 0, the fully
     * expanded position.
     */
    private int lastAppBarOffset;
    /**
     * When true, building the view sends a fresh page request instead of reattaching the existing
     * adapter; a refresh and short later pages set it again.
     */
    private boolean needReload = true;
    /**
     * Reused buffer for the download badge's screen position, allocated on the first animation.
     */
    private int[] downloadLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before any request is sent so SelectDataResponse and the other events reach
        // the onEventMainThread handlers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and cached in rootView, so later calls return the same views
        // and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_selected, null);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
            refreshLayout.setColorSchemeResources(R.color.orange);
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBar);
            appBarLayout.addOnOffsetChangedListener(this);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_select);
            bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.vp_container);
            searchView = (HorizontalFlexiableSearchView) rootView.findViewById(R.id.hfsv_search);
            searchView.setOnClickListener(this);
            downloadCountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_download_count_layout);
            downloadCountLayout.setOnClickListener(this);
            refreshView = rootView.findViewById(R.id.refresh);
            refreshView.setVisibility(View.INVISIBLE);
            refreshView.setOnClickListener(this);
            loadStateView = rootView.findViewById(R.id.layout_load_state);

            layoutManager = new LinearLayoutManager(getActivityContext());
            recyclerView.setLayoutManager(layoutManager);

            toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_toolbar);
            downloadIcon = (ImageView) rootView.findViewById(R.id.bt_download);
            downloadCountText = (TextView) rootView.findViewById(R.id.tv_download_count);

            // Offline, only the retry view is shown; otherwise the loading view stays up until a
            // response arrives. needReload is cleared only once a request is actually sent.
            if (needReload) {
                if (!NetworkUtils.isNetworkAvailable(getActivityContext())) {
                    refreshView.setVisibility(View.VISIBLE);
                    loadStateView.setVisibility(View.INVISIBLE);
                } else {
                    refreshView.setVisibility(View.INVISIBLE);
                    loadStateView.setVisibility(View.VISIBLE);
                    ApiService.getSelectData(AppUtils.generateUuid(), page);
                    needReload = false;
                }
            } else {
                // No request here: the adapter built by an earlier response is attached again.
                recyclerView.setAdapter(gameAdapter);
            }

            refreshLayout.setOnRefreshListener(this);

            //auto load more
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires on downward scrolls when the last visible item is within the last two
                    // positions; with 22 items, a last visible position of 20 or 21 loads the next
                    // page.
                    int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    if (lastVisibleItemPos >= itemCount - 2 && dy > 0) {
                        if (isLoadingMore) {
                            LogUtils.logDebug(getLogTag(), "ignore manually update!");
                        } else {
                            loadNextPage();
                        }
                    }
                    //scroll to first position, enable expand the appBar
                    if (layoutManager.findFirstVisibleItemPosition() == 0 && scrollToTopPending) {
                        // Cleared first so the app bar is expanded only once per start() call.
                        scrollToTopPending = false;
                        appBarLayout.setExpanded(true, true);
                    }
                }
            });

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Copies the download badge's screen position into StoragePaths once layout
                    // has placed it at nonzero x and y, then removes the listener; a zero
                    // coordinate means layout has not settled, and the listener waits for the next
                    // pass.
                    int downloadCountLayout_Location[] = new int[2];
                    downloadCountLayout.getLocationOnScreen(downloadCountLayout_Location);
                    if (downloadCountLayout_Location[0] != 0 && downloadCountLayout_Location[1] != 0) {
                        StoragePaths.locationX = downloadCountLayout_Location[0];
                        StoragePaths.locationY = downloadCountLayout_Location[1];
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });

            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * Sets isLoadingMore first so the scroll listener cannot start a second request, appends a
     * Game(4, 1) item, then asks for the following page; page 1 becomes a request for page 2.
     */
    public void loadNextPage() {
        isLoadingMore = true;
        gameAdapter.addGame(new Game(4, 1));
        ApiService.getSelectData(AppUtils.generateUuid(), ++page);
    }

    /**
     * Opens the web page from login feedback; a null feedback is ignored.
     */
    public void onEventMainThread(LoginFeedbackHolder response) {
        LoginSuccessFeedBackBean loginFeedback = response.loginFeedback;
        if (loginFeedback != null) {
            IntentNavigator.openWebPage(context, loginFeedback.webUrl);
        }
    }

    /**
     * Handles every page response: state 1 carries banner, keyword and game data, state 3 is a
     * failure. Both clear the refresh spinner and the loading view.
     */
    public void onEventMainThread(SelectDataResponse selectDataResponse) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadStateView.setVisibility(View.INVISIBLE);
        switch (selectDataResponse.state) {
            case 1:
                gameList = selectDataResponse.selectData.getData().getRecommendData().getGameList();
                // Only the first successful response starts the keyword rotation, so refreshes do
                // not start another timer.
                if (firstKeywordLoad) {
                    startKeywordRotation(selectDataResponse.selectData.getData().getKeywords());
                    firstKeywordLoad = false;
                }
                // A first page, from the initial load or a refresh, always re-enables
                // auto-loading.
                if (page == 1) {
                    isLoadingMore = false;
                }
                // The first successful response builds both adapters; later ones replace the data
                // for page 1 or append to it.
                if (gameAdapter == null) {
                    ArrayList<Game> gameList = selectDataResponse.selectData.getData().getRecommendData().getGameList();
                    selectDataResponse.selectData.getData().getRecommendData().setGameList(gameList);
                    gameAdapter = new SelectRecommendAdapter(getActivityContext(), selectDataResponse.selectData.getData().getRecommendData(), this);
                    gameAdapter.setOnGameItemClickListener(this);
                    recyclerView.setAdapter(gameAdapter);

                    bannerAdapter = new BannerPagerAdapter2(getActivityContext(), selectDataResponse.selectData.getData().getRecommendData().getBanner());
                    bannerPager.setSlideBorderMode(2);
                    bannerPager.setAdapter(bannerAdapter);
                    // The banner starts on item 1000, jumping there without animation, then
                    // scrolls on its own.
                    bannerPager.setCurrentItem(1000, false);
                    //开启图片轮播
                    bannerPager.startAutoScroll();
                } else {
                    if (page == 1) {
                        //只有下拉刷新
                        gameAdapter.setData(selectDataResponse.selectData.getData().getRecommendData());
                    } else {
                        //1,没有跟多数据;2,将页面数据置为空,显示空页面;3,不能上啦,进行数据补位.
                        if (gameList == null || gameList.size() == 0) {
                            // These two branches leave isLoadingMore set, so scrolling requests no
                            // further pages; needReload asks for a fresh load next time, and the
                            // list gets a trailing Game(4, 1) item marked with
                            // updateLastGameFlag(0).
                            needReload = true;
                            if (gameAdapter != null) {
                                gameAdapter.addGames(gameList);
                                gameAdapter.addGame(new Game(4, 1));
                                gameAdapter.updateLastGameFlag(0);
                            } else {
                                refreshView.setVisibility(View.VISIBLE);
                                refreshView.setOnClickListener(this);
                            }
                        } else if (gameList.size() > 1 && gameList.size() < 20) {//进行数据占位
                            needReload = true;
                            if (gameAdapter != null) {
                                gameAdapter.addGames(gameList);
                                gameAdapter.addGame(new Game(4, 1));
                                gameAdapter.updateLastGameFlag(0);
                            } else {
                                refreshView.setVisibility(View.VISIBLE);
                                refreshView.setOnClickListener(this);
                            }
                        } else {
                            // This branch takes a list of one game or of 20 or more; isLoadingMore
                            // is cleared only for exactly 20, so a full page of 20 lets scrolling
                            // request the next page.
                            if (gameList.size() == 20) {
                                isLoadingMore = false;
                            }
                            gameAdapter.addGames(gameList);
                        }
                    }
                }
                break;
            case 3:
                // A failed next-page load keeps the existing items, marks the trailing item with
                // flag -1 and leaves page at the failed number, which the IntValueResponse retry
                // relies on. Any other failure falls back to the retry view.
                if (isLoadingMore && page > 1 && gameAdapter != null) {
                    gameAdapter.updateLastGameFlag(-1);
                    ToastUtils.showToast(BaseApplication.getInstance(), R.string.http_error_and_try_more);
                } else {
                    isLoadingMore = false;
                    refreshView.setVisibility(View.VISIBLE);
                    refreshView.setOnClickListener(this);
                    ToastUtils.showToast(BaseApplication.getInstance(), R.string.http_error_and_try_more);
                }
                break;
        }
    }

    /**
     * Keyword messages from the rotation timer are handled on this handler's thread, the thread
     * that constructed the fragment, and update the search hint.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            searchWord = (String) msg.obj;     //get the keyword and update your view
            searchView.setSearchText(AppUtils.getFormattedString(R.string.hint_everybody_search, searchWord));
        }
    };
    /**
     * Makes the keyword rotation start from one response only.
     */
    private boolean firstKeywordLoad = true;

    /**
     * Posts a random keyword to searchHandler about every five seconds, the first after 50 ms; a
     * null or empty list starts nothing.
     */
    private void startKeywordRotation(final List<String> keywords) {
        System.out.println(keywords);
        if (keywords == null || keywords.size() == 0) {
            return;
        }
        final Random random = new Random();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //每隔5秒随机取一个关键词并发送给主线程
                if (keywordRotating) {
                    // Rescheduling comes before the pick, so each later run re-checks
                    // keywordRotating; once onDestroy clears it, the chain ends at the next run.
                    searchHandler.postDelayed(this, 5000);
                    // nextInt(size) gives 0 to size-1; three keywords give index 0, 1 or 2, and
                    // the list was checked non-empty above.
                    int nextInt = random.nextInt(keywords.size());
                    String kw = keywords.get(nextInt);
                    Message msg = searchHandler.obtainMessage();
                    msg.obj = kw;
                    searchHandler.sendMessage(msg);
                }
            }
        };

        searchHandler.postDelayed(runnable, 50);
    }

    /**
     * Retries the last next-page request when the value is 0: page steps back and loadNextPage
     * steps it forward again, so a failed page 3 is requested as page 3 again, with another
     * Game(4, 1) item appended.
     */
    public void onEventMainThread(IntValueResponse response) {
        if (response.value == 0) {
            page--;
            loadNextPage();
        }
    }

    /**
     * A nonzero count replaces the download icon with the formatted count; zero shows the icon
     * again.
     */
    public void updateDownloadCount(int count) {
        if (count != 0) {
            downloadIcon.setVisibility(View.GONE);
            downloadCountText.setVisibility(View.VISIBLE);
            downloadCountText.setText(AppUtils.getFormattedInt(R.string.download_count, count));
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: shows the loading view and reloads page 1 through onRefresh.
            case R.id.refresh:
                loadStateView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
            case R.id.rl_download_count_layout:
                IntentNavigator.openSubPage(getActivityContext(), DownloadListFragment.class.getName(), null);
                break;
            case R.id.hfsv_search:
                Bundle bundle = new Bundle();
                // Before any keyword arrives, a default prompt is stored in searchWord and passed
                // on; it stays there until the rotation replaces it.
                if (searchWord == null) {
                    searchWord = getString(R.string.enter_game_name);
                }
                bundle.putString("allSearchWord", searchWord);
                IntentNavigator.openSubPage(getActivityContext(), SearchFragment.class.getName(), bundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the retry view appears only when no list has loaded yet, so existing content
        // stays visible; the spinner stops at once.
        if (!NetworkUtils.isNetworkAvailable(getActivityContext())) {
            if (gameAdapter == null) {
                refreshView.setVisibility(View.VISIBLE);
                loadStateView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setRefreshing(false);
        } else {
            refreshView.setVisibility(View.INVISIBLE);
            // isLoadingMore stays set until the page-1 response clears it, so scrolling cannot
            // request another page while the refresh is pending.
            isLoadingMore = true;
            needReload = true;
            page = 1;
            ApiService.getSelectData(AppUtils.generateUuid(), page);
        }
    }

    @Override
    public void onGameItemClick(int type, int position, Game game) {
        // Type 0 opens game detail and type 1 a special topic; other types do nothing.
        switch (type) {
            case 0:
                // Posted sticky before the screen starts, so a subscriber that registers later
                // still receives the game.
                EventBus.getDefault().postSticky(new GameHolder(game));
                Intent gameDetailIntent = new Intent();
                gameDetailIntent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
                startActivity(gameDetailIntent);
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("specialID", game.getSpecialId());
                IntentNavigator.openSubPage(getActivityContext(), SpecialDetailFragment.class.getName(), bundle);
                break;
        }
    }

    /**
     * Detaches every list holder from DownloadManager while the fragment is paused; onResume
     * attaches them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gameAdapter != null) {
            for (GameItemHolder2 holder : gameAdapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getInstance()).removeListener(holder);
            }
        }
    }

    /**
     * Refreshes the badge with the paused-task count when a download finishes.
     */
    public void onEventMainThread(DownloadFinishedEvent event) {
        int count = DownloadUtils.countPausedTasks();

        updateDownloadCount(count);
    }

    /**
     * Reattaches the holders removed in onPause, reloads each one's download info, then refreshes
     * the badge count.
     */
    @Override
    public void onResume() {
        LogUtils.logError("onResume");
        super.onResume();
        if (gameAdapter != null) {
            for (GameItemHolder2 holder : gameAdapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getInstance()).addListener(holder);
                holder.loadDownloadInfo();
            }
        }
        int count = DownloadUtils.countPausedTasks();
        updateDownloadCount(count);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Drops repeated offsets, including the initial 0 while the bar is fully expanded.
        if (lastAppBarOffset == verticalOffset) {
            return;
        }
        lastAppBarOffset = verticalOffset;

        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Collapse progress from 0 to 1: with a scroll range of 120 px, an offset of -60 gives
        // 0.5.
        float rate = (float) Math.abs(verticalOffset) / (float) totalScrollRange;
        //禁止下拉刷新
        refreshLayout.setEnabled(verticalOffset == 0 ? true : false);
        searchView.setAutoFitToolbar(toolbarLayout);
        searchView.applyScrollProgress(rate);
    }

    @Override
    public void onDestroy() {
        // Stops event delivery, ends the keyword timer at its next run and halts banner scrolling.
        EventBus.getDefault().unregister(this);
        keywordRotating = false;
        bannerPager.stopAutoScroll();
        super.onDestroy();
    }

    /**
     * Scrolls the list back to the top. From position 15 or further it first jumps to item 15, so
     * the smooth scroll covers at most 15 items; scrollToTopPending then lets the scroll listener
     * expand the app bar once item 0 shows.
     */
    @Override
    public void start() {
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            //scrollToTop
            if (layoutManager.findFirstVisibleItemPosition() >= 15) {
                recyclerView.scrollToPosition(15);
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
            scrollToTopPending = true;
        }
    }

    @Override
    public void onAnimationFinished() {
        clickGuard = 0;
    }

    /**
     * 0 when no fly animation is running, 1 while one is.
     */
    private int clickGuard = 0;

    @Override
    public void onDownloadAnim(ImageView iv, int x, int y, DownLoadInfo downloadInfo) {
        if (null == downloadLocation) {
            downloadLocation = new int[2];
        }

        // Only one fly-to-download animation runs at a time. Further taps are ignored until
        // onAnimationFinished resets the guard.
        if (clickGuard == 0) {
            clickGuard++;
        } else {
            return;
        }

        LogUtils.logError("exception:123 ");
        downloadCountLayout.getLocationOnScreen(downloadLocation);
        AnimationUtils.flyToCart(getActivityContext(), iv, x, y, downloadLocation[0], downloadLocation[1], this, downloadInfo);
    }

    /**
     * Cleared in onDestroy; the keyword runnable checks it before rescheduling.
     */
    private boolean keywordRotating = true;
}
