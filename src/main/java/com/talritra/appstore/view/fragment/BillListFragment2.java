/*
 * Shows one sub-type's bills as a paged, month-grouped list with sticky headers, pull-to-refresh
 * and a retry view. Each request stores its id in requestId, and the BillResponse handler ignores
 * any response with a different id, so only the latest request changes the list. currentPage,
 * nextCursor and loadingMore are shared between the request paths and showBills. Page 1 builds a
 * new adapter and new decorations, later pages append to that adapter, and loadingMore gates
 * scroll-triggered loads. EventBus registration happens in onCreateView and is released in
 * onDestroyView, so those two calls must stay paired.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.constant.AppConstant;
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
 * （多层）分月账单详情模块
 *
 */
public class BillListFragment2 extends BaseFragment implements OnRefreshListener, OnClickListener, BillAdapter2.OnBillClickListener {
    private View retryView, loadingView;
    private RecyclerView billRecycler;
    private LinearLayoutManager billLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private BillAdapter2 billAdapter;
    // 当前请求的id
    private int requestId;
    /**
     * A new id is generated on every onCreateView call and is sent with each bill request.
     */
    private String userId;
    private int billType;
    /**
     * Holds only the most recent page returned by the server, not the whole list; the offline
     * checks use it to choose between the retry view and keeping what is on screen.
     */
    private ArrayList<Bill> bills;
    private RelativeLayout billContainer;
    /**
     * True while a page request is pending or once paging has ended; the scroll listener loads the
     * next page only when it is false.
     */
    private boolean loadingMore;
    /**
     * currentPage is the page the next request asks for, starting at 1 and advanced in showBills
     * after each page; nextCursor is the month of the previous page's last bill, passed to
     * ListBuilder when the next page's headers are built.
     */
    private int currentPage = 1, subType, nextCursor;
    private StickyHeaderDecoration billDecoration;
    private DividerDecoration dividerDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Both values come from the fragment arguments: bill_type is only forwarded to the detail
        // page, while sub_type selects the bills requested and whether the adapter gets an extra
        // first row.
        billType = bundle.getInt("bill_type");
        subType = bundle.getInt("sub_type");
        EventBus.getDefault().register(this);
        userId = AppUtils.generateUuid();
        // The root view is inflated once and reused, so initViews runs only on the first view
        // creation even though the arguments and EventBus registration are handled every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);

        emptyText = (TextView) rootView.findViewById(R.id.no_data);
        billContainer = (RelativeLayout) rootView.findViewById(R.id.rl_bill);

        loadingView = rootView.findViewById(R.id.layout_load_state);
        retryView = rootView.findViewById(R.id.refresh);
        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(this);

        billRecycler = (RecyclerView) rootView.findViewById(R.id.rv_bill_detail_month);
        billLayoutManager = new LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL,
                false);
        billRecycler.setLayoutManager(billLayoutManager);
        billRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 向下滑动到接近列表底部
                if (billLayoutManager.findLastVisibleItemPosition() >= billLayoutManager
                        .getItemCount() - 4
                        && dy > 0) {
                    if (loadingMore) {
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        // 加载下一页数据
                        loadNextPage();
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 无网络时，先看是否有缓存数据，没有缓存数据显示空页面，有缓存显示缓存数据
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            loadingView.setVisibility(View.GONE);
            if (bills == null || bills.size() == 0) {
                retryView.setVisibility(View.VISIBLE);
            } else {
                retryView.setVisibility(View.GONE);
                AppUtils.setDefaultBackground(billContainer);
            }
        } else {
            retryView.setVisibility(View.GONE);
            getSubTypeBills();
        }
    }

    /**
     * 加载下一页账单
     */
    private void loadNextPage() {
        // Set before the request so that later scroll events in the same gesture don't ask for the
        // same page again.
        loadingMore = true;
        // 添加加载更多的布局
        billAdapter.addBillIfNoLoadMore(new Bill(2, 1));
        // Requests currentPage, which showBills has already advanced past the page last shown.
        requestId = ApiService.getBillsBySubType(userId, AccountInfo.sessionToken, subType, currentPage);
    }

    private void getSubTypeBills() {
        // The first load is posted on the main handler with a 500 ms delay; the id is stored only
        // when the delayed request is actually sent.
        BaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestId = ApiService.getBillsBySubType(userId, AccountInfo.sessionToken, subType, currentPage);
            }
        }, 500);
    }

    public void onEventMainThread(BillResponse response) {
        // The spinner is stopped for every response, even a stale one, so pull-to-refresh never
        // stays spinning.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (currentPage == 1) {
            refreshLayout.setRefreshing(false);
        }
        // Responses from superseded requests, such as a page load overtaken by a refresh, change
        // nothing past this point.
        if (response.id == requestId) {
            loadingView.setVisibility(View.GONE);
            AppUtils.setDefaultBackground(billContainer);
            switch (response.state) {
                case 1:
                    // State 1 carries data, and the fund value is saved through AccountManager
                    // before the page is shown. States other than 1 and 3 are not handled.
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.FUND, response
                            .getBill().getData().getFund().getFund());
                    bills = response.getBill().getData().getData();
                    // Only an empty first page shows the empty text; an empty later page still
                    // goes to showBills, which ends paging.
                    if (currentPage == 1 && (bills == null || bills.size() == 0)) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        showBills(bills);
                    }
                    break;
                case 3:
                    // After a failed page load with an adapter in place, the last-row flag becomes
                    // -1. The retry view appears only when page 1 failed, so a list already on
                    // screen stays visible.
                    if (loadingMore && billAdapter != null) {
                        billAdapter.setLastBillFlag(-1);
                    }
                    if (currentPage == 1) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    /**
     * 记录当前的列表数据
     */
    private void showBills(ArrayList<Bill> bills) {
        // Page 1 always starts with a new adapter, either because the fragment is new or because
        // resetList dropped the old one.
        if (currentPage == 1) {
            nextCursor = 0;
            if (subType == 1) {
                billAdapter = new BillAdapter2(true);
                billAdapter.addBill(new Bill(3, 0));
            } else {
                billAdapter = new BillAdapter2(false);
            }
            // 列表中所有的数据
            billAdapter.appendBills(ListBuilder.billsWithDateHeaders(bills, nextCursor));
            billRecycler.setAdapter(billAdapter);
            billAdapter.setOnBillClickListener(this);
            // Old decorations are removed before the new ones are added; otherwise each refresh
            // would stack another sticky header and divider on the RecyclerView.
            if (billDecoration != null) {
                billRecycler.removeItemDecoration(billDecoration);
            }
            if (dividerDecoration != null) {
                billRecycler.removeItemDecoration(dividerDecoration);
            }
            billDecoration = new StickyHeaderDecoration(billAdapter);
            billRecycler.addItemDecoration(billDecoration);
            dividerDecoration = new DividerDecoration(getHostContext());
            billRecycler.addItemDecoration(dividerDecoration);
            // The sticky header decoration is invalidated whenever the adapter reports a full data
            // change.
            billAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    billDecoration.invalidate();
                }
            });
        } else {
            billAdapter.appendBills(ListBuilder.billsWithDateHeaders(bills, nextCursor));
        }
        // Advanced before the end-of-data test, so currentPage == 2 below means the page just
        // shown was the first.
        currentPage++;
        billAdapter.addBillIfNoLoadMore(new Bill(2, 0));

        // Paging stops when the page is empty, or when the first page has fewer than
        // SEARCH_PAGE_SIZE bills. In that case loadingMore stays true, so scrolling requests
        // nothing, and the last-row flag is set to 0. For example, a first page of 3 bills with a
        // larger page size ends the list at once; on later pages only an empty page stops it.
        if (bills == null || bills.size() == 0
                || (currentPage == 2 && bills.size() > 0 && bills.size() < AppConstant.SEARCH_PAGE_SIZE)) {
            loadingMore = true;
            nextCursor = 0;
            billAdapter.setLastBillFlag(0);
        } else {
            loadingMore = false;
            // Otherwise nextCursor becomes the month of the last bill's creation time, used for
            // the next page's headers.
            nextCursor = DateUtils.getMonth(bills.get(bills.size() - 1)
                    .getCreateTime());
        }
    }

    public void onEventMainThread(IntValueResponse billResponse) {
        // 重新加载当前页
        if (billAdapter == null) {
            return;
        }
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            loadingView.setVisibility(View.GONE);
            if (bills == null || bills.size() == 0) {
                retryView.setVisibility(View.VISIBLE);
            } else {
                retryView.setVisibility(View.GONE);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // 需要重置列表数据
            resetList();
            // The page-1 request is sent at once, without the 500 ms delay of the first load, and
            // its id replaces any pending one.
            requestId = ApiService.getBillsBySubType(userId, AccountInfo.sessionToken, subType, currentPage);
        }
    }

    private void resetList() {
        // Keeps scroll events from requesting a page while page 1 is being fetched; the adapter is
        // cleared and dropped so showBills builds a new one.
        loadingMore = true;
        currentPage = 1;
        if (billAdapter != null) {
            billAdapter.clearBills();
            billAdapter = null;
        }
    }

    /**
     * 点击刷新触发
     */
    @Override
    public void onClick(View v) {
        // Only the retry view is handled: it shows the loading view and then runs the same path as
        // pull-to-refresh.
        switch (v.getId()) {
            // 刷新当前页
            case R.id.refresh:
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onBillClick(View view, int billId) {
        // Opens the detail page with the clicked bill's id and this list's bill_type.
        Bundle bundle = new Bundle();
        bundle.putInt("id", billId);
        bundle.putInt("bill_type", billType);
        IntentNavigator.openSubPage(getHostContext(), BillDetailFragment.class.getName(), bundle);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
