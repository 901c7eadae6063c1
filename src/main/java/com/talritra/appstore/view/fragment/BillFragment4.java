/*
 * Shows a paged bill list with sticky date headers, filtered by bill_type and sub_type from the
 * arguments, and opens BillDetailFragment for a tapped bill. page holds the next page to request,
 * and loadingMore blocks further loads while a request is out and after the end is reached. The
 * first page comes from onViewCreated or onRefresh. Later pages come from loadBills, which runs
 * when the list is scrolled near its end or when an IntValueResponse arrives. Each matching
 * BillResponse goes to showBills, which builds a new adapter and decorations for page 1, appends
 * for later pages, and then advances page.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.config.ApiConfig;
import com.talritra.appstore.api.event.BillResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BillAdapter2;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.decoration.DividerDecoration;
import com.talritra.appstore.view.decoration.StickyHeaderDecoration;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 账单列表（分页加载）
 */
public class BillFragment4 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BillAdapter2.OnBillClickListener {
    private RelativeLayout billLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noDataText;
    private LinearLayoutManager layoutManager;
    private BillAdapter2 billAdapter;
    /**
     * Holds the StickyHeaderDecoration for the current adapter; the observer registered in
     * showBills calls its invalidate on full data changes.
     */
    private StickyHeaderDecoration scrollListener;
    private DividerDecoration dividerDecoration;
    private String deviceId;
    private int requestId;

    private ArrayList<Bill> bills;
    private int billType;
    private int subType;

    /**
     * Next page to request, starting at 1; showBills advances it after each shown page and
     * resetList sets it back to 1.
     */
    private int page = 1;

    /**
     * True while a request is pending or once paging has stopped; the scroll listener loads only
     * when it is false.
     */
    private boolean loadingMore;
    /**
     * Month of the last bill shown, from DateUtils.getMonth, passed to billsWithDateHeaders for
     * the next page; 0 for page 1 and after paging stops.
     */
    private int lastTime;
    private View loadStateView;
    private View refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        billType = bundle.getInt("bill_type");
        subType = bundle.getInt("sub_type");

        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        noDataText = (TextView) rootView.findViewById(R.id.no_data);
        billLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bill);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        refreshView = rootView.findViewById(R.id.refresh);
        refreshView.setVisibility(View.GONE);
        refreshView.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_bill_detail_month);
        layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 向下滑动接近列表末尾时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int newState, int dy) {
                super.onScrolled(recyclerView, newState, dy);
                // Fires on a downward scroll when the last visible position is within four of the
                // end; with 20 items, position 16 or higher qualifies. Upward scrolls, where dy <=
                // 0, never load.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dy > 0) {
                    if (loadingMore) {
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        loadBills();
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.GONE);
            if (bills != null && bills.size() != 0) {
                refreshView.setVisibility(View.GONE);
                AppUtils.setDefaultBackground(billLayout);
            } else {
                refreshView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshView.setVisibility(View.GONE);
            // The first page is requested 500 ms after the view is created.
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestId = ApiService.getBills(deviceId, AccountInfo.sessionToken, billType, subType, page);
                }
            }, 500L);
        }
    }

    private void loadBills() {
        // Set before the request so that further scroll events during it do not send duplicates.
        loadingMore = true;
        billAdapter.addBillIfNoLoadMore(new Bill(2, 1));
        requestId = ApiService.getBills(deviceId, AccountInfo.sessionToken, billType, subType, page);
    }

    public void onEventMainThread(BillResponse response) {
        // Both checks run for every BillResponse, before the id check.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (page == 1) {
            refreshLayout.setRefreshing(false);
        }
        if (response.id == requestId) {
            loadStateView.setVisibility(View.GONE);
            AppUtils.setDefaultBackground(billLayout);
            switch (response.state) {
                case 1:
                    bills = response.getBill().getData().getData();
                    // Only an empty first page shows the no-data text; an empty later page still
                    // goes to showBills, which stops paging.
                    if (page == 1 && (bills == null || bills.size() == 0)) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        showBills(bills);
                    }
                    break;
                case 3:
                    // A failed later page leaves page unchanged and loadingMore set, so scrolling
                    // alone no longer loads; the adapter gets setLastBillFlag(-1) instead.
                    if (loadingMore && billAdapter != null) {
                        billAdapter.setLastBillFlag(-1);
                    }
                    // Only a failed first page shows the retry view.
                    if (page == 1) {
                        refreshView.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    private void showBills(ArrayList<Bill> bills) {
        // Page 1 builds a new adapter and adds new decorations to the RecyclerView; the ones from
        // an earlier build are removed first, so they do not accumulate.
        if (page == 1) {
            lastTime = 0;
            billAdapter = new BillAdapter2();
            billAdapter.appendBills(ListBuilder.billsWithDateHeaders(bills, lastTime));
            recyclerView.setAdapter(billAdapter);
            billAdapter.setOnBillClickListener(this);
            if (scrollListener != null) {
                recyclerView.removeItemDecoration(scrollListener);
            }
            if (dividerDecoration != null) {
                recyclerView.removeItemDecoration(dividerDecoration);
            }
            scrollListener = new StickyHeaderDecoration(billAdapter);
            recyclerView.addItemDecoration(scrollListener);
            dividerDecoration = new DividerDecoration(getHostActivity());
            recyclerView.addItemDecoration(dividerDecoration);
            billAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    scrollListener.invalidate();
                }
            });
        } else {
            billAdapter.appendBills(ListBuilder.billsWithDateHeaders(bills, lastTime));
        }
        // Advanced only after a page is shown, so a failed request is not skipped.
        page++;
        billAdapter.addBillIfNoLoadMore(new Bill(2, 0));

        // 没有数据，或第一页不满一页时，不再加载更多
        if (bills == null || bills.size() == 0 || (page == 2 && bills.size() > 0 && bills.size() < ApiConfig.PAGE_SIZE)) {
            loadingMore = true;
            lastTime = 0;
            billAdapter.setLastBillFlag(0);
        } else {
            loadingMore = false;
            // More pages may follow, so loads are allowed again and the last bill's month is
            // carried into the next page.
            lastTime = DateUtils.getMonth(bills.get(bills.size() - 1).getCreateTime());
        }
    }

    /**
     * Runs for every IntValueResponse without an id check, and does nothing until a first page has
     * created the adapter.
     */
    public void onEventMainThread(IntValueResponse response) {
        // The failed page was never shown, so page still points at it and it is requested again.
        if (billAdapter == null) {
            return;
        }
        loadBills();
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.GONE);
            if (bills != null && bills.size() != 0) {
                refreshView.setVisibility(View.GONE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // resetList rewinds page and drops the adapter before the page-1 request; that
            // response then rebuilds the adapter and decorations.
            resetList();
            requestId = ApiService.getBills(deviceId, AccountInfo.sessionToken, billType, subType, page);
        }
    }

    private void resetList() {
        // Stays set until showBills handles the page-1 response, so scrolling cannot send a
        // request while the list is being reset.
        loadingMore = true;
        page = 1;
        if (billAdapter != null) {
            billAdapter.removeFooter();
            billAdapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                loadStateView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onBillClick(View view, int billId) {
        Bundle b = new Bundle();
        b.putInt("id", billId);
        b.putInt("bill_type", billType);
        IntentNavigator.openSubPage(getHostActivity(), BillDetailFragment.class.getName(), b);
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onCreateView, since each view creation registers this
        // fragment again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
