/*
 * Shows a paged list of hot games for one "type" tab, with pull-to-refresh, loading of further
 * pages on scroll, and empty and retry states. Each request goes through ApiService.getHotList
 * with the type and page. Replies arrive as HotListResponse on EventBus, which is shared by every
 * tab, so only events whose position equals type change the list. page, loadingMore and firstLoad
 * are shared by the scroll listener, onRefresh and the reply handler, and together they decide
 * whether another page is requested. Download listeners for the adapter's holders are added in
 * onResume and removed in onPause.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.HotListResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.ui.Presenter;
import com.talritra.appstore.utils.AnimationUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.view.adapter.HotGameAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.holder.GameDownloadHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GameListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Presenter, AnimationUtils.AnimationEndListener, HotGameAdapter.DownloadAnimListener, HotGameAdapter.OnGameClickListener {
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HotGameAdapter adapter;
    private ArrayList<Game> games;
    private View loadingView;
    private View retryView;
    private RelativeLayout emptyView;
    private TextView emptyText;

    /**
     * Tab type from the arguments; it is sent with every request and used to filter both
     * HotListResponse and IntValueResponse.
     */
    private int type;
    /**
     * 1-based number of the page last requested; onRefresh resets it to 1 and loadNextPage
     * pre-increments it.
     */
    private int page = 1;
    /**
     * While true, the scroll listener requests no further page; set when a page request starts or
     * a refresh begins, cleared when page 1 arrives or a page holds exactly 20 games.
     */
    private boolean loadingMore;
    /**
     * Lets onCreateView send the first request only once; an offline first attempt leaves it true
     * so the next view creation tries again.
     */
    private boolean firstLoad = true;

    /**
     * Gate that allows one fly-to-cart animation at a time: set to 1 when one starts and reset to
     * 0 in onAnimationFinished.
     */
    private int retryCount = 0;

    public static BaseFragment newInstance(int type) {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logError(getLogTag(), "onCreate" + type);
        // Registered in onCreate and unregistered in onDestroy, so the subscription lasts for the
        // fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        type = args.getInt("type");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logError(getLogTag(), "onCreateView" + type);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gamelist, null);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
            refreshLayout.setColorSchemeResources(R.color.orange);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_category);
            recyclerView.setVisibility(View.INVISIBLE);
            emptyText = (TextView) rootView.findViewById(R.id.tv_reload);
            retryView = rootView.findViewById(R.id.refresh);
            retryView.setVisibility(View.INVISIBLE);
            emptyView = (RelativeLayout) rootView.findViewById(R.id.layout_empty_view);
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(this);
            retryView.setOnClickListener(this);
            loadingView = rootView.findViewById(R.id.layout_load_state);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // On the first creation the list is requested, unless there is no connection; if the
            // view is built again later, the existing adapter is reattached instead.
            if (firstLoad) {
                if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
                    retryView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    retryView.setVisibility(View.INVISIBLE);
                    ApiService.getHotList(AppUtils.generateUuid(), type, page);
                    firstLoad = false;
                }
            } else {
                recyclerView.setAdapter(adapter);
            }

            refreshLayout.setOnRefreshListener(this);
            // load the next page when scrolling down near the end of the list
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires when the last visible row is within the final 4 positions, for example
                    // row 16 or later out of 20 items, and only on a downward scroll with no page
                    // load already running.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4) {
                        if (dy > 0) {
                            if (loadingMore) {
                                LogUtils.logDebug(getLogTag(), "ignore manually update!");
                            } else {
                                loadNextPage();
                            }
                        }
                    }
                }
            });
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * Sets loadingMore first so further scroll events cannot send a duplicate request, adds a
     * Game(1, 1) entry to the adapter, then asks for page + 1; the adapter must already exist.
     */
    private void loadNextPage() {
        loadingMore = true;
        adapter.addGame(new Game(1, 1));
        int nextPage = ++page;
        ApiService.getHotList(AppUtils.generateUuid(), type, nextPage);
    }

    public void onEventMainThread(HotListResponse event) {
        // Runs for every reply, including replies for other tabs, because it comes before the type
        // filter.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        if (event.position == type) {
            if (event.state == 1) {
                emptyText.setVisibility(View.GONE);
                games = event.hotList.getData();
                // An empty first page replaces the list with the empty view and stops; an empty
                // later page falls through to the paging branches.
                if (games.size() == 0 && page == 1) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }

                // The first successful reply creates the adapter and attaches the click listener;
                // when that page holds exactly 20 games, paging is enabled again.
                if (adapter == null) {
                    adapter = new HotGameAdapter(games, type, this);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnGameClickListener(this);
                    if (games.size() >= 1 && games.size() < 20) {
                        if (adapter == null) {
                            adapter = new HotGameAdapter(games, type, this);
                            recyclerView.setAdapter(adapter);
                            adapter.addGame(new Game(1, 0));
                            adapter.updateLoadMoreFlag(0);
                        }
                    }

                    if (games.size() == 20) {
                        loadingMore = false;
                    }

                }
                // Page 1, whether the first load or a refresh, replaces the adapter contents and
                // enables paging again.
                if (page == 1) {
                    loadingMore = false;
                    adapter.setGames(event.hotList.getData());
                } else {
                    if (games == null || (games.size() == 0 && page != 1)) {
                        loadingMore = true;
                        adapter.appendGames(event.hotList.getData());
                        adapter.addGame(new Game(1, 0));
                    } else {

                        // A short later page of 1 to 19 games is appended, then a Game(1, 0) entry
                        // is added and loadingMore stays true, so scrolling asks for no more
                        // pages. For example, page 3 returning 7 games ends paging, while a full
                        // page of 20 enables it again.
                        if (games.size() >= 1 && games.size() < 20) {
                            loadingMore = true;
                            if (adapter == null) {
                                adapter = new HotGameAdapter(games, type, this);
                                recyclerView.setAdapter(adapter);
                                adapter.addGame(new Game(1, 0));
                                adapter.updateLoadMoreFlag(0);
                            } else {
                                adapter.appendGames(games);
                                adapter.addGame(new Game(1, 0));
                                adapter.updateLoadMoreFlag(0);
                            }
                        } else if (games.size() == 20) {
                            loadingMore = false;
                            adapter.appendGames(event.hotList.getData());

                        } else {
                            adapter.appendGames(event.hotList.getData());
                        }
                    }

                }

            } else if (event.state == 3) {
                // Failure state: while paging with a list shown, only the adapter's load-more flag
                // is set to -1 and a toast appears; otherwise the retry view is shown.
                if (loadingMore && adapter != null) {
                    adapter.updateLoadMoreFlag(-1);
                    ToastUtils.showToast(BaseApplication.getAppContext(), R.string.http_error_and_try_more);
                } else {
                    retryView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(BaseApplication.getAppContext(), R.string.http_error_and_try_more);
                }
            }
        }
    }

    /**
     * Shared by the retry and empty views: resets them to the loading state and reuses onRefresh.
     */
    @Override
    public void onClick(View view) {
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        onRefresh();
    }

    /**
     * A matching value steps page back by one before loadNextPage increments it, so the same page
     * is requested again; for example, page 3 goes to 2 and then back to 3.
     */
    public void onEventMainThread(IntValueResponse event) {
        if (event.value == type) {
            --page;
            loadNextPage();
        }
    }

    /**
     * Offline, the retry view appears only if nothing has loaded yet, and the pull spinner is
     * stopped. Online, paging is blocked and page resets to 1 until the reply arrives.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            if (adapter == null) {
                retryView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setRefreshing(false);
        } else {
            retryView.setVisibility(View.INVISIBLE);
            loadingMore = true;
            firstLoad = true;
            page = 1;
            ApiService.getHotList(AppUtils.generateUuid(), type, page);
        }
    }

    @Override
    public void onGameClick(int position, Game game) {
        // Same sticky GameHolder handoff to GameDetailFragment as in the intro tab's grid.
        EventBus.getDefault().postSticky(new GameHolder(game));
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getAppContext(), GameDetailFragment.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.logError(getLogTag(), "onDestroy:" + type);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holders stop listening to DownloadManager while the fragment is paused; onResume adds them
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            for (GameDownloadHolder holder : adapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).removeListener(holder);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            for (GameDownloadHolder holder : adapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).addListener(holder);
                // Reloads each holder's download info so changes made while paused are shown.
                holder.loadDownloadInfo();
            }
        }
    }

    @Override
    public void start() {
        // From row 15 or beyond, it first jumps to row 15 so the smooth scroll back to the top
        // covers at most 15 rows.
        if (layoutManager.findFirstVisibleItemPosition() < 15) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(15);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onFlyToCart(ImageView iv, int x, int y, DownLoadInfo mInfo) {
        // Starts the animation only when both cart coordinates are non-zero and no other fly
        // animation is running.
        if (StoragePaths.cartY != 0 && StoragePaths.cartX != 0 && retryCount == 0) {
            ++retryCount;
            LogUtils.logError("exception:13 " + StoragePaths.cartX + " : " + StoragePaths.cartY);
            AnimationUtils.flyToCart(getActivity(), iv, x, y, StoragePaths.cartX, StoragePaths.cartY, this, mInfo);
        }

    }

    @Override
    public void onAnimationFinished() {
        retryCount = 0;
    }

}
