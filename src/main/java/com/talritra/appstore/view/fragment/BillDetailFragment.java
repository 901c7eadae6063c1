/*
 * Loads one bill's details and shows them as a list whose rows are built differently for each bill
 * type. The bill id and type come from the arguments under id and bill_type, the keys that
 * BillFragment4.onBillClick fills. onViewCreated and onRefresh send the request and keep its id in
 * requestId. onEventMainThread accepts only the matching response, picks the ListBuilder method
 * for billType and puts the rows into a new BillDetailAdapter. With no network, the retry view is
 * shown only when nothing has been loaded.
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
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.BillDetailResponse;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BillDetailAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 账单明细
 */
public class BillDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context mContext = BaseApplication.getAppContext();
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private BillDetailAdapter billDetailAdapter;
    private RecyclerView recyclerView;
    /**
     * Both are read from the arguments on every onCreateView; missing keys become 0, which the
     * type switch handles the same way as types 1, 6 and 9.
     */
    private int billId;
    private int billType;
    private int requestId;
    private ArrayList<BillDetailItem> items;
    private View loadStateView;
    private View refreshView;
    /**
     * Generated once per onCreateView and reused for every detail request from that view.
     */
    private String deviceId;
    private RelativeLayout noDataLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        billId = bundle.getInt("id");
        billType = bundle.getInt("bill_type");

        // Registered on each view creation and balanced by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill_detail, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        refreshView = rootView.findViewById(R.id.refresh);
        refreshView.setVisibility(View.INVISIBLE);
        refreshView.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_bill_detail_item);
        layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mContext.getResources().getString(R.string.bill_detail));
        // The request is sent at once; offline, the retry view is shown only if no rows were
        // loaded before.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.INVISIBLE);
            if (items != null && items.size() != 0) {
                refreshView.setVisibility(View.INVISIBLE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshView.setVisibility(View.INVISIBLE);
            requestId = ApiService.getBillDetail(deviceId, AccountInfo.sessionToken, billId);
        }
    }

    public void onEventMainThread(BillDetailResponse response) {
        // The spinner is stopped for every BillDetailResponse, before the id check, so a response
        // to another request also ends a pull-to-refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setRefreshing(false);
        if (response.id == requestId) {
            loadStateView.setVisibility(View.INVISIBLE);
            switch (response.state) {
                case 1:
                    Bill billData = response.getBillDetail().getData().getData();
                    // 按账单类型构造明细列表
                    switch (billType) {
                        // Types 0, 1, 6 and 9 share billDetails; a type not listed here leaves
                        // items as it was, which is null on the first response.
                        case 0:
                        case 1:
                        case 6:
                        case 9:
                            items = ListBuilder.billDetails(billData);
                            break;
                        case 2:
                            items = ListBuilder.transferBillDetails(billData);
                            break;
                        case 3:
                            items = ListBuilder.bonusBillDetails(billData);
                            break;
                        case 4:
                            items = ListBuilder.typedBillDetails(billData);
                            break;
                        case 5:
                            items = ListBuilder.withdrawBillDetails(billData);
                            break;
                        case 7:
                            items = ListBuilder.basicBillDetails(billData);
                            break;
                        case 8:
                            items = ListBuilder.saleBillDetails(billData);
                            break;
                        case 10:
                            items = ListBuilder.timedBillDetails(billData);
                            break;
                        case 100:
                            items = ListBuilder.plainBillDetails(billData);
                            break;
                    }

                    // Each successful response builds a new adapter instead of updating the old
                    // one.
                    if (items != null && items.size() != 0) {
                        noDataLayout.setVisibility(View.GONE);
                        billDetailAdapter = new BillDetailAdapter(items);
                        recyclerView.setAdapter(billDetailAdapter);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // A failure shows the retry view and an error toast and leaves the rows
                    // already shown in place.
                    refreshView.setVisibility(View.VISIBLE);
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.INVISIBLE);
            if (items != null && items.size() != 0) {
                refreshView.setVisibility(View.INVISIBLE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // clearItems is called on the current adapter and the reference is dropped before the
            // new request; the next success sets a new adapter.
            if (billDetailAdapter != null) {
                billDetailAdapter.clearItems();
                billDetailAdapter = null;
            }
            requestId = ApiService.getBillDetail(deviceId, AccountInfo.sessionToken, billId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // If onRefresh finds no network, it hides the load-state view again and shows the
                // retry view when nothing has been loaded.
                loadStateView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
