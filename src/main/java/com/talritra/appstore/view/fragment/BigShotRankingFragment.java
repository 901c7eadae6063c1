/*
 * Shows the promotion leaderboard with the user's own rank above it, and reloads it on
 * pull-to-refresh or a tap on the retry view. onViewCreated sends the first request after a short
 * delay, and onRefresh sends later ones; each keeps its id in requestId. onEventMainThread handles
 * only the matching PromotionRankingResponse: it stops the spinner, fills the own-rank text, and
 * creates or updates the adapter. With no network no request is sent, and the retry view appears
 * only when no items have been loaded.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.PromotionRankingResponse;
import com.talritra.appstore.bean.PromotionRankingItem;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.PromotionRankingAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 我的推广——大咖排行榜
 */
public class BigShotRankingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context mContext = BaseApplication.getAppContext();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private PromotionRankingAdapter rankingAdapter;
    private LinearLayout myRankingLayout;
    private TextView myRankingText;
    /**
     * Id of the newest ranking request; older or unrelated responses on the bus are ignored.
     */
    private int requestId;
    /**
     * Items from the last successful response, null until one arrives; the offline branches use it
     * to decide whether the retry view is needed.
     */
    private ArrayList<PromotionRankingItem> rankingItems;
    private View loadStateView;
    private View refreshView;
    private ImageView noDataImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_big_shot_ranking_list, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        refreshView = rootView.findViewById(R.id.refresh);
        refreshView.setVisibility(View.INVISIBLE);
        refreshView.setOnClickListener(this);

        myRankingLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_ranking);
        myRankingText = (TextView) rootView.findViewById(R.id.tv_my_ranking_data);
        noDataImage = (ImageView) rootView.findViewById(R.id.no_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager (layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.INVISIBLE);
            if (rankingItems != null && rankingItems.size() != 0) {
                refreshView.setVisibility(View.INVISIBLE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshView.setVisibility(View.INVISIBLE);
            // The first request goes out 500 ms later with a freshly generated device id;
            // requestId keeps its previous value until the Runnable runs.
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String deviceId = AppUtils.generateUuid();
                    requestId = ApiService.getPromotionRanking(deviceId, AccountInfo.sessionToken, 0);
                }
            }, 500L);
        }
    }

    public void onEventMainThread(PromotionRankingResponse response) {
        if (response.id == requestId) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            loadStateView.setVisibility(View.INVISIBLE);
            // State 1 fills the list, 3 shows the retry view and an error toast; other states only
            // clear the spinner and the loading view.
            switch (response.state) {
                case 1:
                    showMyRanking(response.promotionRanking.getData().getMyrank());
                    rankingItems = response.promotionRanking.getData().getData();
                    if (rankingItems != null && rankingItems.size() != 0) {
                        noDataImage.setVisibility(View.INVISIBLE);
                        if (rankingAdapter == null) {
                            // The adapter is built once per view with the rank order from this
                            // response; later responses only call setItems, so the rank order
                            // stays as first received.
                            rankingAdapter = new PromotionRankingAdapter(rankingItems, response.promotionRanking.getData().getMyrank().getRankOrder());
                            recyclerView.setAdapter(rankingAdapter);
                        } else {
                            rankingAdapter.setItems(rankingItems);
                        }
                    } else {
                        // A null or empty list shows the no-data image and leaves any existing
                        // adapter and its items unchanged.
                        noDataImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    refreshView.setVisibility(View.VISIBLE);
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    private void showMyRanking(PromotionRankingItem item) {
        // -1 shows the not_on_the_list text; any other value is shown as a number, e.g. rank order
        // 7 becomes the text 7.
        if (item.getRankOrder() != -1) {
            myRankingText.setText(item.getRankOrder() + "");
        } else {
            myRankingText.setText(R.string.not_on_the_list);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here because no response will come to stop it.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.INVISIBLE);
            if (rankingItems != null && rankingItems.size() != 0) {
                refreshView.setVisibility(View.INVISIBLE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // Online, the spinner keeps turning until the matching response reaches
            // onEventMainThread.
            requestId = ApiService.getPromotionRanking(AppUtils.generateUuid(), AccountInfo.sessionToken, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // The load-state view is shown first; if onRefresh then finds no network, it hides
                // it again and may bring the retry view back.
                loadStateView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Dropping the adapter makes the first response after the view is recreated build a new
        // one and set it on the RecyclerView.
        rankingAdapter = null;
        super.onDestroyView();
    }
}
