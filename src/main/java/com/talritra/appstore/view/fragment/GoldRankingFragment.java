/*
 * Shows a promotion ranking list in a RecyclerView with pull-to-refresh, along with the user's own
 * rank. ApiService returns a request id for each request. The reply arrives as a
 * PromotionRankingResponse on EventBus and is used only if its id matches the stored requestId, so
 * replies to earlier or other requests are dropped. Without a network no request is made, and a
 * tap-to-retry view is shown when nothing has been loaded. Registration happens in onCreateView
 * and is undone in onDestroyView, which also drops the adapter.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talritra.appstore.view.adapter.RankingAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GoldRankingFragment extends BaseFragment implements OnRefreshListener, OnClickListener
{
    private RecyclerView rankingList;
    private RankingAdapter rankingAdapter;
    private LinearLayout myRankingLayout;
    private TextView myRankingText;

    /**
     * Id of the latest request. Each new request overwrites it, so only the latest reply is
     * handled.
     */
    private int requestId;
    private View loadStateView, refreshView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The last list received. While offline it decides whether the retry view is needed.
     */
    private ArrayList<PromotionRankingItem> rankingItems;
    private ImageView noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registered on every view creation to match the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_gold_ranking_list, null);
            start();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return contentView;
    }

    private void start()
    {
        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_pull_to_refresh);
        swipeRefresh.setColorSchemeResources(R.color.orange);
        swipeRefresh.setOnRefreshListener(this);
        myRankingLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_ranking);
        myRankingText = (TextView) contentView.findViewById(R.id.tv_my_ranking_data);
        loadStateView = contentView.findViewById(R.id.layout_load_state);
        refreshView = contentView.findViewById(R.id.refresh);
        // The retry view stays hidden until a load fails, or until the device is offline with
        // nothing loaded.
        refreshView.setVisibility(View.INVISIBLE);
        refreshView.setOnClickListener(this);
        rankingList = (RecyclerView) contentView.findViewById(R.id.rv_category);
        LinearLayoutManager linearlayout = new LinearLayoutManager(getBaseActivity());
        rankingList.setLayoutManager(linearlayout);
        noDataView = (ImageView) contentView.findViewById(R.id.no_data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Offline, no request is sent, and the retry view appears only if no items are held yet.
        if (!NetworkUtils.isNetworkAvailable(getBaseActivity()))
        {
            loadStateView.setVisibility(View.INVISIBLE);
            if (rankingItems == null || rankingItems.size() == 0)
            {
                refreshView.setVisibility(View.VISIBLE);
            }
            else
                refreshView.setVisibility(View.INVISIBLE);
        }
        else
        {
            refreshView.setVisibility(View.INVISIBLE);
            // The request is sent 500 ms later through the application handler rather than right
            // away.
            BaseApplication.getHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    requestId = ApiService.getPromotionRanking(AppUtils.generateUuid(), AccountInfo.sessionToken, 1);
                }
            }, 500);

        }
    }

    public void onEventMainThread(PromotionRankingResponse promotionRankingResponse)
    {
        if (promotionRankingResponse.id == requestId)
        {
            // The pull-to-refresh spinner is stopped whether the reply succeeded or failed.
            if (swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
            loadStateView.setVisibility(View.INVISIBLE);
            switch (promotionRankingResponse.state)
            {
            case 1:
                refreshView.setVisibility(View.INVISIBLE);
                // The user's own rank is shown before the list is checked, so it updates even when
                // the list is empty.
                showMyRanking(promotionRankingResponse.promotionRanking.getData().getMyrank());
                rankingItems = promotionRankingResponse.promotionRanking.getData().getData();
                if (rankingItems == null || rankingItems.size() == 0)
                {
                    noDataView.setVisibility(View.VISIBLE);
                }
                else
                {
                    noDataView.setVisibility(View.INVISIBLE);
                    // The first non-empty list creates the adapter with the user's rank order.
                    // Later lists only replace the items, so the adapter keeps the rank order it
                    // was created with.
                    if (rankingAdapter == null)
                    {

                        rankingAdapter = new RankingAdapter(rankingItems, promotionRankingResponse.promotionRanking
                                .getData().getMyrank().getRankOrder());
                        rankingList.setAdapter(rankingAdapter);
                    }
                    else
                    {
                        rankingAdapter.setItems(rankingItems);
                    }
                }

                break;
            case 3:
                // On failure the retry view is shown even if items from an earlier load are still
                // on screen.
                refreshView.setVisibility(View.VISIBLE);
                ToastUtils.showConnectionError(promotionRankingResponse.error);

                break;
            default:
                break;

            }
        }
    }

    private void showMyRanking(PromotionRankingItem myRanking)
    {
        // A rank order of -1 shows the not-on-the-list text. Any other value is shown as a number,
        // so 7 becomes "7".
        if (myRanking.getRankOrder() != -1)
        {
            myRankingText.setText("" + myRanking.getRankOrder());
        }

        else
        {
            myRankingText.setText(BaseApplication.getContext().getString(R.string.not_on_the_list));
        }
    }

    @Override
    public void onRefresh()
    {
        // Offline, no reply will arrive, so the spinner is stopped here instead of in the event
        // handler.
        if (!NetworkUtils.isNetworkAvailable(getBaseActivity()))
        {
            loadStateView.setVisibility(View.INVISIBLE);
            if (rankingItems == null || rankingItems.size() == 0)
            {
                refreshView.setVisibility(View.VISIBLE);
            }
            else
                refreshView.setVisibility(View.INVISIBLE);
            if (swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
        }
        else
        {
            requestId = ApiService.getPromotionRanking(AppUtils.generateUuid(), AccountInfo.sessionToken, 1);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.refresh:
            // A retry tap shows the loading state and hides itself before trying. If the device is
            // still offline, onRefresh hides the loading state again.
            loadStateView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.INVISIBLE);
            onRefresh();
            break;

        default:
            break;

        }
    }

    @Override
    public void onDestroyView()
    {
        EventBus.getDefault().unregister(this);
        // Cleared so that the next successful reply after the view is recreated creates and
        // attaches a new adapter.
        rankingAdapter = null;
        super.onDestroyView();
    }
}
