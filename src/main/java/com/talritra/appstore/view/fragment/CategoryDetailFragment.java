/*
 * Lists the games of one category, with a tag grid to narrow the list to a subcategory and 20-item
 * pages loaded into a RecyclerView as the user scrolls. Each getGameList call sends the class id,
 * the selected subclass id (or 0 when the whole class is selected) and a page number. GameResponse
 * events from EventBus then set, append or close the list. Scrolling near the end calls start(),
 * which adds a footer row and requests the next page; loadingMore blocks repeat requests until a
 * full page arrives. Download listeners of the adapter's holders are detached on pause and
 * reattached on resume.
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.GameResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Category;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.CategoryTagAdapter;
import com.talritra.appstore.view.adapter.GameListAdapter3;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.holder.GameDownloadViewHolder;
import com.talritra.appstore.view.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CategoryDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, GameListAdapter3.OnGameClickListener {

    private MyGridView tagGrid;
    private CategoryTagAdapter tagAdapter;
    /**
     * Holds only the most recently received page, not the whole list shown.
     */
    private List<Game> games = new ArrayList<>();
    private Category category;
    /**
     * page is the last page requested. start() pre-increments it, and a retry decrements it first
     * so the same page is asked again.
     */
    private int selectedIndex, page = 1;
    private GameListAdapter3 gameAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View refreshView, loadStateView;
    private RelativeLayout emptyView;
    /**
     * loadingMore true means scrolling will not start a request. firstLoad stays true until the
     * first request is actually sent.
     */
    private boolean loadingMore, firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments must contain the "Category" serializable and the "seleted" int, with the
        // keys spelled exactly so.
        category = (Category) bundle.getSerializable("Category");
        selectedIndex = bundle.getInt("seleted");
        // selected holds a class id: equal to the category's own id means the whole category,
        // otherwise it is a subclass id.
        category.setSelected(selectedIndex);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so rebuilding it reuses the existing adapter via the else branch
        // below.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_classify_detail, null);
            tagGrid = (MyGridView) contentView.findViewById(R.id.mgv_tags);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_category);
            emptyView = (RelativeLayout) contentView.findViewById(R.id.rl_collection_empty);
            refreshView = contentView.findViewById(R.id.refresh);
            refreshView.setVisibility(View.INVISIBLE);
            refreshView.setOnClickListener(this);
            loadStateView = contentView.findViewById(R.id.layout_load_state);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            if (firstLoad) {
                // Without network no request is sent and firstLoad stays true, so the next
                // onCreateView tries again.
                if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
                    refreshView.setVisibility(View.VISIBLE);
                    loadStateView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    refreshView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    // Example: class id 5 with selected 5 sends subclass 0; selected 12 sends 12.
                    ApiService.getGameList(AppUtils.generateUuid(), category.getClassId(), category.getSelected() ==
                            category.getClassId() ? 0 : category.getSelected(), page);
                    firstLoad = false;
                }
            } else {
                recyclerView.setAdapter(gameAdapter);
            }
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(category.getClassName());
        rightTextView.setVisibility(View.GONE);
        rightIconView.setOnClickListener(this);
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
        rightIconView.setImageResource(R.drawable.icon_search);
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists.
        EventBus.getDefault().register(this);
        tagAdapter = new CategoryTagAdapter(getActivity(), category);
        tagGrid.setAdapter(tagAdapter);
        // Position 0 is the whole-category tag and position n maps to subClass n-1. Clicking the
        // tag already selected sends no request but still resets page to 1.
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                if (position == 0 && category.getSelected() != category.getClassId()) {
                    category.setSelected(category.getClassId());
                    tagGrid.setAdapter(tagAdapter);
                    ApiService.getGameList(AppUtils.generateUuid(), category.getClassId(), category.getSelected() == category.getClassId() ? 0 : category.getSelected(), page);
                }
                if (position > 0 && category.getSelected() != category.getSubClass().get(position - 1).getClassId()) {
                    tagGrid.setAdapter(tagAdapter);
                    category.setSelected(category.getSubClass().get(position - 1).getClassId());
                    ApiService.getGameList(AppUtils.generateUuid(), category.getClassId(), category.getSelected() ==
                            category.getClassId() ? 0 : category.getSelected(), page);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Fires on downward scrolls once the last visible item is within the last four.
                // Example: 20 items and last visible index 16 gives 16 >= 16, so the next page
                // loads.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dy > 0) {
                    if (loadingMore) { // 重复加载过滤
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        start();
                    }
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 重试加载
     * @param intValue
     */
    public void onEventMainThread(IntValueResponse intValue) {
        page--;
        start();
    }

    /**
     * Adds a Game(1, 1) footer row before requesting, so gameAdapter must already exist when this
     * runs.
     */
    private void start() {
        loadingMore = true;
        gameAdapter.addGame(new Game(1, 1));
        ApiService.getGameList(AppUtils.generateUuid(), category.getClassId(), category.getSelected() ==
                category.getClassId() ? 0 : category.getSelected(), ++page);
    }

    public void onEventMainThread(GameResponse response) {
        // Both state views are hidden first; the branches below show one again if needed.
        loadStateView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        switch (response.state) {
            case 1:
                games = response.game.getData();
                // An empty first page shows the empty view and leaves any adapter untouched.
                if (games.size() == 0 && page == 1) { // 第一页无数据
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The first data builds the adapter. A page of 1 to 19 games is the only page,
                    // so the footer flag is set and the break skips the setGames below. A full
                    // page of 20 enables further loading.
                    if (gameAdapter == null) { // 初始化获取数据
                        gameAdapter = new GameListAdapter3(games);
                        recyclerView.setAdapter(gameAdapter);
                        gameAdapter.setOnGameClickListener(this);
                        if (games.size() < 20 && games.size() >= 1) {
                            showEmptyOrLoading();
                            break;
                        } else if (games.size() == 20) {
                            loadingMore = false;
                        }
                    }
                    // Page 1 with an existing adapter, after a refresh or a tag change, replaces
                    // the list and re-enables loading.
                    if (page == 1) { // 第一页获取数据
                        loadingMore = false;
                        gameAdapter.setGames(response.game.getData());
                    } else if (games == null || (games.size() == 0 && page != 1)) { // 获取数据为空
                        loadingMore = true;
                        gameAdapter.appendGames(response.game.getData());
                        gameAdapter.addGame(new Game(1, 0));
                    } else if (games.size() < 20 && games.size() >= 1) {
                        loadingMore = true;
                        gameAdapter.appendGames(response.game.getData());
                        showEmptyOrLoading();
                    } else if (games.size() == 20) {
                        loadingMore = false;
                        gameAdapter.appendGames(response.game.getData());
                    } else { // 其他更多数据
                        gameAdapter.appendGames(response.game.getData());
                    }
                }
                break;
            case 3: // 加载更多数据retry显示
                // On failure with no list, or outside a load-more, the refresh button is shown;
                // during a load-more the footer flag becomes -1 and a toast appears. onRefresh
                // sets loadingMore, so a failed refresh with an existing list takes the footer
                // path.
                if (!loadingMore || gameAdapter == null) {
                    refreshView.setVisibility(View.VISIBLE);
                    ToastUtils.showConnectionError(response.error);
                } else {
                    gameAdapter.updateLoadMoreFlag(-1);
                    ToastUtils.showToast(BaseApplication.getInstance(), "网络访问失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the footer flag to 0; when no adapter exists, one is built first with a Game(1, 0)
     * footer row.
     */
    private void showEmptyOrLoading() {
        if (gameAdapter == null) {
            gameAdapter = new GameListAdapter3(games);
            recyclerView.setAdapter(gameAdapter);
            gameAdapter.addGame(new Game(1, 0));
            gameAdapter.updateLoadMoreFlag(0);
        } else {
            gameAdapter.updateLoadMoreFlag(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh: // 网络错误时重新加载数据
                loadStateView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
            case R.id.iv_right: // 点击搜索按钮
                IntentNavigator.openSubPage(getBaseActivity(), SearchFragment.class.getName(), null);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The refresh button appears only without network and without a list, yet the page-1
        // request is sent either way. loadingMore stays true until a response arrives.
        if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            if (gameAdapter == null) {
                refreshView.setVisibility(View.VISIBLE);
                loadStateView.setVisibility(View.INVISIBLE);
            }
        } else {
            refreshView.setVisibility(View.INVISIBLE);
        }
        loadingMore = true;
        firstLoad = true;
        page = 1;
        ApiService.getGameList(AppUtils.generateUuid(), category.getClassId(), category.getSelected() !=
                category.getClassId() ? category.getSelected() : 0, page);
    }

    @Override
    public void onGameClick(int position, Game game) {
        // The game is posted as a sticky event so the detail screen can read it after it starts.
        EventBus.getDefault().postSticky(new GameHolder(game));
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
        startActivity(intent);
    }

    /**
     * 注销注册的监听
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 暂停时移除各条目的下载监听
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gameAdapter != null) {
            // Detaching every tracked holder keeps DownloadManager from updating rows while the
            // page is paused.
            for (GameDownloadViewHolder holder : gameAdapter.getViewHolders()) {
                DownloadManager.getInstance(BaseApplication.getInstance()).removeListener(holder);
            }

        }
    }

    /**
     * 恢复各条目的下载监听并刷新状态
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gameAdapter != null) {
            for (GameDownloadViewHolder holder : gameAdapter.getViewHolders()) {
                DownloadManager.getInstance(BaseApplication.getInstance()).addListener(holder);
                // After reattaching, each holder restarts its download task so its state is
                // refreshed.
                holder.startDownloadTask();
            }

        }
    }

}
