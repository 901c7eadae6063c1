/*
 * Lists news-style items for one game. The "type" argument (1, 2 or 3) chooses both the title
 * format and the kind of items requested, "gameID" the game, and "name" the source name shown in
 * titles. Items come from ApiService.getNews and arrive as NewsResponse events on the main thread
 * through EventBus. No request id is kept, so every NewsResponse received while registered is
 * handled. The adapter is built from the first non-empty reply; refresh drops it so the next reply
 * builds a new one. Tapping an item opens WebViewFragment with the item's url and the same title.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.NewsResponse;
import com.talritra.appstore.bean.NewsInfo;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.NewsAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

/**
 * Description: 攻略列表页面
 * <p/>
 */
public class RaidersMoreFragment extends BaseFragment implements View.OnClickListener, NewsAdapter.OnNewsClickListener {

    private RecyclerView newsList;
    private LinearLayoutManager layoutManager;
    private View loadStateView;

    private int gameId;
    private int newsType;
    private String sourceName;

    private View refreshButton;
    /**
     * Latest items from a successful reply; used to decide whether the retry button should show
     * when offline.
     */
    private ArrayList<NewsInfo.DataBean> items;
    private NewsAdapter newsAdapter;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be set before creation; missing int keys read as 0, which matches no
        // title case.
        newsType = getArguments().getInt("type");
        sourceName = getArguments().getString("name");
        gameId = getArguments().getInt("gameID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every view creation and unregistered in onDestroyView.
        de.greenrobot.event.EventBus.getDefault().register(this);
        userId = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_raiders_more, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshButton = rootView.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        newsList = (RecyclerView) rootView.findViewById(R.id.rv_raiders);
        layoutManager = new LinearLayoutManager(getHostActivity());
        newsList.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any type other than 1, 2 or 3 leaves the title unset.
        switch (newsType) {
            case 1:
                setTitle(AppUtils.getFormattedString(R.string.raiders_title, sourceName));
                break;
            case 2:
                setTitle(AppUtils.getFormattedString(R.string.activity_title, sourceName));
                break;
            case 3:
                setTitle(AppUtils.getFormattedString(R.string.news_title, sourceName));
                break;
        }
        // When online the loading view shows until a NewsResponse arrives; when offline the retry
        // button shows only if nothing has been loaded.
        if (NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            refreshButton.setVisibility(View.GONE);
            loadStateView.setVisibility(View.VISIBLE);
            ApiService.getNews(gameId, newsType, userId);
        } else {
            loadStateView.setVisibility(View.GONE);
            if (items == null || items.size() == 0) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(NewsResponse response) {
        // Every NewsResponse hides the loading view, whichever request it answers.
        loadStateView.setVisibility(View.GONE);
        switch (response.state) {
            case 1:
                items = response.news.data;
                // An empty list shows nothing, and no empty view is used.
                if (items.size() != 0) {
                    showNews(items);
                }
                break;
            case 3:
                loadStateView.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    private void showNews(ArrayList<NewsInfo.DataBean> datas) {
        // An existing adapter ignores new data, so refresh must release it first for a reload to
        // show.
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter(datas);
            newsList.setAdapter(newsAdapter);
            newsAdapter.setOnNewsClickListener(this);
        }
    }

    public void refresh() {
        if (NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            // The adapter is cleared and released before the request, so the reply builds a new
            // one.
            releaseAdapter();
            ApiService.getNews(gameId, newsType, userId);
        } else {
            // When offline the loading view shown by onClick is hidden again, and the retry button
            // stays visible only if no items are loaded.
            loadStateView.setVisibility(View.GONE);
            if (items != null && items.size() != 0) {
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void releaseAdapter() {
        if (newsAdapter != null) {
            newsAdapter.clearNews();
            newsAdapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // The retry button shows the loading view, then calls refresh.
                loadStateView.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewsClick(NewsInfo.DataBean data) {
        Bundle dataS = new Bundle();
        // The item's url is passed, with a title built by the same type switch as in
        // onViewCreated.
        dataS.putString("url", data.url);
        switch (newsType) {
            case 1:
                dataS.putString("title", AppUtils.getFormattedString(R.string.raiders_title, sourceName));
                break;
            case 2:
                dataS.putString("title", AppUtils.getFormattedString(R.string.activity_title, sourceName));
                break;
            case 3:
                dataS.putString("title", AppUtils.getFormattedString(R.string.news_title, sourceName));
                break;
        }
        IntentNavigator.openSubPage(getHostActivity(), WebViewFragment.class.getName(), dataS);
    }
}
