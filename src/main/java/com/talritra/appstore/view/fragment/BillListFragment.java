/*
 * Shows a paged list of income bills for either the current month or the running total, chosen by
 * the "type" argument, and opens a pie chart of the three income parts when a bill is tapped.
 * Requests go through ApiService.getIncomeInfo, and the results come back as EventBus events on
 * the main thread; only a response whose id matches the stored requestId is applied. The fields
 * page, ignoreLoadMore and lastCreateTime are shared by scroll loading, refresh and result
 * handling. showBills advances page after each page it shows, and resetList sets it back to 1 and
 * drops the adapter so the next result builds a new one.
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
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.event.IncomeInfoResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.bean.IncomeInfo;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BillListAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.decoration.DividerDecoration;
import com.talritra.appstore.view.decoration.StickyHeaderDecoration;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Description : 显示收益列表(收益详情-本月收益 和 累计收益)
 */
@SuppressWarnings("all")
public class BillListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BillListAdapter.BillClickListener {
    /**
     * 两种跳转方式
     */
    private static final int MONTH_TYPE = 0;
    /**
     * type is compared with these two values. Any other value makes showIncome save nothing, and
     * makes showBills and onBillClick take their total-income branches.
     */
    private static final int TOTAL_TYPE = 1;

    /**
     * 数据分页
     */
    private int page = 1;

    /**
     * 网络请求ID,根据此ID判断该接口是否响应了该请求
     */
    private int requestId;

    /**
     * 标记是接入的哪种跳转方式
     */
    private int type;

    /**
     * Holds the value from AppUtils.generateUuid, created anew on every onCreateView, and is sent
     * unchanged with every income request.
     */
    private String currentDate;

    /**
     * 推广收益
     */
    private int promoteIncome;

    /**
     * 销售收益
     */
    private int saleIncome;

    /**
     * 推荐奖励
     */
    private int rewardIncome;

    /**
     * Only the most recent page returned by the server, not the whole list. The offline checks use
     * it to choose between the retry view and the list already shown.
     */
    private ArrayList<Bill> bills;


    /**
     * Set while a request is in flight, after a refresh starts and after the last page, so the
     * scroll listener sends no further request. It is cleared only in showBills, when the returned
     * page is not treated as the last one.
     */
    private boolean ignoreLoadMore;


    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private View loadStateView;
    private View refreshView;
    private RelativeLayout listContainer;
    private BillListAdapter adapter;
    /**
     * Month of the last bill shown so far, from DateUtils.getMonth, or 0 on the first page and
     * after the final page. It is handed to ListBuilder with each new page.
     */
    private int lastCreateTime;
    /**
     * Kept in a field so that the next page-1 rebuild can remove this decoration before it adds
     * one built on the new adapter.
     */
    private StickyHeaderDecoration loadMoreScroller;
    private DividerDecoration dividerDecoration;

    /**
     * rootView is inflated and wired only once, and later calls reuse it. type, the EventBus
     * registration and currentDate are set on every call; a missing "type" argument reads as 0,
     * which is MONTH_TYPE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        EventBus.getDefault().register(this);
        currentDate = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange); // 设置样式
        refreshLayout.setOnRefreshListener(this); // 设置监听

        listContainer = (RelativeLayout) rootView.findViewById(R.id.rl_bill);
        emptyView = (TextView) rootView.findViewById(R.id.no_data);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        refreshView = rootView.findViewById(R.id.refresh);
        refreshView.setVisibility(View.GONE);
        refreshView.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_bill_detail_month);

        layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // 分页加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page when scrolling down while the last visible item is within
                // the final four. For example, with 20 items, positions 16 to 19 trigger it. The
                // dy > 0 check keeps upward scrolls and zero-distance callbacks from firing it.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dy > 0) {
                    // ignoreLoadMore是为了防止长时间加载时重复请求接口
                    if (ignoreLoadMore) {
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        requestBills();
                    }
                }

            }
        });
    }

    /**
     * When offline, nothing is requested, and the retry view appears only if no bills were ever
     * loaded. When online, the first page is requested after a 500 ms delay, and the returned id
     * is stored so that only its response is accepted.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 断网处理
        if (!NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            loadStateView.setVisibility(View.GONE);
            if (bills == null || bills.size() == 0) {

                refreshView.setVisibility(View.VISIBLE);
            } else {
                refreshView.setVisibility(View.GONE);
                AppUtils.setDefaultBackground(listContainer);
            }
        } else {
            refreshView.setVisibility(View.GONE);
            BaseApplication.getHandler().postDelayed(new Runnable() {
                public void run() {
                    requestId = ApiService.getIncomeInfo(AccountInfo.sessionToken, page, currentDate);
                }
            }, 500);
        }
    }

    /**
     * Requests the page held in page. The adapter must already exist because the marker is added
     * to it first, and ignoreLoadMore is set so scroll events wait for this result.
     */
    private void requestBills() {
        // 在数据加载出来之前先添加loading条
        ignoreLoadMore = true;
        adapter.addBillIfNoLoadMore(new Bill(2, 1));
        requestId = ApiService.getIncomeInfo(AccountInfo.sessionToken, page, currentDate);
    }

    /**
     * 收益信息获取后回调
     */
    public void onEventMainThread(IncomeInfoResponse response) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (page == 1) {
            refreshLayout.setRefreshing(false);
        }
        if (response.id == requestId) {
            loadStateView.setVisibility(View.GONE);
            AppUtils.setDefaultBackground(listContainer);
            switch (response.state) {
                case 1:


                    // Assumes the response carries incomeInfo and its data whenever the state is
                    // 1.
                    bills = response.incomeInfo.getData().getBill();

                    if (page == 1 && (bills == null || bills.size() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        showIncome(response.incomeInfo.getData().getData());
                        showBills(bills);
                    }

                    break;
                case 3:
                    //去除loading条
                    if (ignoreLoadMore && adapter != null) {
                        adapter.setLastBillFlag(-1);
                    }
                    if (page == 1) {
                        refreshView.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    /**
     * 保存收益数据
     */
    private void showIncome(IncomeInfo incomeInfo) {
        switch (type) {
            case MONTH_TYPE:
                saleIncome = incomeInfo.getMonthSaleIncome();
                promoteIncome = incomeInfo.getMonthPromoteIncome();
                rewardIncome = incomeInfo.getMonthReward();
                // 保存此月收入
                AccountManager.getInstance().saveValue(AccountManager.NameKey.THIS_MONTH_INCOME, Integer.valueOf(saleIncome + promoteIncome + rewardIncome));
                break;
            case TOTAL_TYPE:
                saleIncome = incomeInfo.getTotalSaleIncome();
                promoteIncome = incomeInfo.getTotalPromoteIncome();
                rewardIncome = incomeInfo.getTotalMonthReward();
                // 保存总收益
                AccountManager.getInstance().saveValue(AccountManager.NameKey.ALL_INCOME, Integer.valueOf(saleIncome + promoteIncome + rewardIncome));
                break;
        }
    }

    /**
     * 第一页时创建适配器并在最开头添加一条特殊的item，之后的页追加数据
     */
    private void showBills(ArrayList<Bill> bills) {

        // Page 1 builds a new adapter and adds the decorations and observer to the RecyclerView;
        // the decorations from an earlier build are removed first. resetList drops the old adapter.
        if (page == 1) {

            // The first page has no earlier month to continue, so ListBuilder receives 0.
            lastCreateTime = 0;
            adapter = new BillListAdapter(type);
            adapter.addBill(new Bill(3, 0));
            if (type == MONTH_TYPE) {
                adapter.replaceBills(ListBuilder.todayBills(bills, lastCreateTime));
            } else {
                adapter.replaceBills(ListBuilder.billsWithDateHeaders(bills, lastCreateTime));
            }
            recyclerView.setAdapter(adapter);
            adapter.setOnBillClickListener(this);
            if (loadMoreScroller != null) {
                recyclerView.removeItemDecoration(loadMoreScroller);
            }
            if (dividerDecoration != null) {
                recyclerView.removeItemDecoration(dividerDecoration);
            }
            //附在recyclerview上的条
            loadMoreScroller = new StickyHeaderDecoration(adapter);
            recyclerView.addItemDecoration(loadMoreScroller);
            // 附在recyclerview上的分割线
            dividerDecoration = new DividerDecoration(getHostActivity());
            recyclerView.addItemDecoration(dividerDecoration);

            // 观测者模式
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    loadMoreScroller.invalidate();
                }
            });
        } else {

            // lastCreateTime 这个参数用来标记两次请求接口中的最后一条数据是否在同一个月里(情况复杂),从而处理分时间存放
            if (type == MONTH_TYPE) {
                adapter.replaceBills(ListBuilder.todayBills(bills, lastCreateTime));
            } else {
                adapter.replaceBills(ListBuilder.billsWithDateHeaders(bills, lastCreateTime));
            }

        }
        // From here on, page holds the next page to request.
        page++;
        adapter.addBillIfNoLoadMore(new Bill(2, 0));
        // Loading is treated as finished when this page is empty, or when it is the first page
        // (page is now 2) and holds fewer than SEARCH_PAGE_SIZE bills. For example, if that size
        // were 20, a first page of 7 ends loading, while a first page of 20 leaves it open.
        if (bills == null || bills.size() == 0 || (page == 2 && bills.size() > 0 && bills.size() < AppConstant.SEARCH_PAGE_SIZE)) {
            ignoreLoadMore = true;
            lastCreateTime = 0;
            adapter.setLastBillFlag(0);
        } else {
            ignoreLoadMore = false;
            // The month of the last bill lets the next ListBuilder call tell whether the new page
            // continues that month.
            lastCreateTime = DateUtils.getMonth(bills.get(bills.size() - 1).getCreateTime());
        }
    }

    /**
     * 重新请求当前页
     */
    public void onEventMainThread(IntValueResponse flag) {
        // The failed page was never shown, so page still points at it and it is requested again.
        if (adapter == null) {
            // With no adapter, as before the first page or right after resetList, requestBills
            // would have nowhere to add its marker, so the event is ignored.
            return;
        }
        requestBills();
    }

    /**
     * When offline, only the retry view and the spinner are updated, and the current list is kept.
     * When online, resetList returns to page 1 and drops the adapter, so the response goes through
     * the page-1 branch of showBills, which builds a fresh adapter and new decorations.
     */
    @Override
    public void onRefresh() {

        if (!NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            loadStateView.setVisibility(View.GONE);
            if (bills == null || bills.size() == 0) {
                refreshView.setVisibility(View.VISIBLE);
            } else {
                refreshView.setVisibility(View.GONE);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            resetList();
            requestId = ApiService.getIncomeInfo(AccountInfo.sessionToken, page, currentDate);
        }
    }

    private void resetList() {
        // Scrolling during the refresh sends no request until the first page arrives.
        ignoreLoadMore = true;
        page = 1;
        if (adapter != null) {
            adapter.clearBills();
            adapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.refresh:
                // The retry view is swapped for the loading view before onRefresh runs; onRefresh
                // hides the loading view again if the device is still offline.
                loadStateView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                onRefresh();
                break;
        }
    }

    /**
     * The tapped bill and its position are not used. The pie chart always gets the three figures
     * last saved by showIncome, in the order promote, sale, reward, matching the order of the
     * category titles; before any data arrives, all three are 0.
     */
    @Override
    public void onBillClick(View view, int position) {
        // 饼图界面,根据MONTH_TYPE和TOTAL_TYPE进行不同的标题的显示
        Bundle bundle = new Bundle();
        if (type == MONTH_TYPE) {
            bundle.putString("title", BaseApplication.getInstance().getResources().getString(R.string.income_month));
            bundle.putString("title_pie_chart", BaseApplication.getInstance().getResources().getString(R.string.income_month_yuan));
        } else {
            bundle.putString("title", BaseApplication.getInstance().getResources().getString(R.string.accumulated_income));
            bundle.putString("title_pie_chart", BaseApplication.getInstance().getResources().getString(R.string.accumulated_income_yuan));
        }
        bundle.putStringArray("category_titles",
                new String[]{BaseApplication.getInstance().getResources().getString(R.string.promotion_revenue),
                        BaseApplication.getInstance().getResources().getString(R.string.sales_revenue),
                        BaseApplication.getInstance().getResources().getString(R.string.recommend_bonus)
                });
        bundle.putIntArray("values", new int[]{promoteIncome, saleIncome, rewardIncome});

        // 跳往饼图界面
        IntentNavigator.openSubPage(getHostActivity(), AssetsPieChartFragment.class.getName(), bundle);
    }

    /**
     * Unregisters here because onCreateView registers on every view creation.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
