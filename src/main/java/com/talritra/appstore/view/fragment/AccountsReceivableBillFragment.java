/*
 * Shows a paged, pull-to-refresh list of receivable bills that are fetched with
 * ApiService.getBills and arrive back as BillResponse events on the main thread through EventBus.
 * Each request's id is kept in requestId, so a reply is applied only if it answers the latest
 * request. The first page builds a new BillAdapter that starts with a Bill(2, 0) row. Later pages
 * are appended, and every success advances page and adds a Bill(1, 0) row. Scrolling near the end
 * calls loadMore unless isLoading is set, and a refresh resets page to 1 and drops the adapter.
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
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.event.BillResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BillAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

/*******************************************************************************
 * 应收账款
 */

public class AccountsReceivableBillFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		BillAdapter.OnItemClickListener {

	private RecyclerView billList;
	private SwipeRefreshLayout refreshLayout;
	private BillAdapter billAdapter;
	private View loadStateView;
	private View refreshButton;
	private RelativeLayout noDataView;
	private LinearLayoutManager layoutManager;
	/**
	 * 1-based page number sent with each request; it advances only in showBills, after a
	 * successful reply.
	 */
	private int page = 1;
	/**
	 * Page size sent with every getBills call.
	 */
	private int pageSize = 8;
	/**
	 * Stays 0 here; it is sent unchanged with every request.
	 */
	private int offset = 0;
	private String token;
	/**
	 * Id returned by the most recent getBills call; BillResponse events with any other id only
	 * stop the spinner.
	 */
	private int requestId;
	private ArrayList<Bill> bills;
	/**
	 * Blocks scroll-triggered loadMore; it is set while a request is pending and stays set once
	 * the end of the list has been reached.
	 */
	private boolean isLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration runs on every view creation, even when rootView is reused, and is paired
		// with the unregister in onDestroyView.
		de.greenrobot.event.EventBus.getDefault().register(this);
		// A new token is generated on every view creation and sent with each request.
		token = AppUtils.generateUuid();
		// rootView is kept across view recreation, so views are found and wired only once.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_accounts_receivable_bill, null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	private void initViews() {
		noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data);
		loadStateView = rootView.findViewById(R.id.layout_load_state);
		refreshButton = rootView.findViewById(R.id.refresh);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.srl_pull_to_refresh);
		refreshLayout.setColorSchemeResources(R.color.orange);
		refreshLayout.setOnRefreshListener(this);
		billList = (RecyclerView) rootView
				.findViewById(R.id.rv_bill_detail_month);
		layoutManager = new LinearLayoutManager(getHostActivity());
		billList.setLayoutManager(layoutManager);
		billList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int total = layoutManager.getItemCount();
				int lastVisible = layoutManager.findLastVisibleItemPosition();
				// Loads more when the last visible item is within 4 of the end while scrolling
				// down; for example, with 10 items, a last visible index of 6 triggers it.
				if (lastVisible >= total - 4 && dy > 0) {
					if (isLoading) {
						LogUtils.logDebug(getLogTag(), "ignore manually update!");
					} else {
						loadMore();
					}
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Context appContext = BaseApplication.getAppContext();
		setTitle(appContext.getResources().getString(R.string.accounts_receivable));
		if (NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
			refreshButton.setVisibility(View.GONE);
			// The first request is posted 500 ms later on the shared handler, and its id is stored
			// only when it runs.
			BaseApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestId = ApiService.getBills(token,
							AccountInfo.sessionToken, pageSize, offset, page);
				}
			}, 500);
		} else {
			loadStateView.setVisibility(View.GONE);
			// When offline, the retry button shows only if no bills have been loaded.
			if (bills == null || bills.size() == 0) {
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				refreshButton.setVisibility(View.GONE);
			}
		}
	}

	private void loadMore() {
		// Set before the request so that further scroll events do not queue duplicate loads.
		isLoading = true;
		// Appends a Bill(1, 1) row to the adapter while the next page is requested.
		billAdapter.addBill(new Bill(1, 1));
		requestId = ApiService.getBills(token, AccountInfo.sessionToken,
				pageSize, offset, page);
	}

	public void onEventMainThread(BillResponse response) {
		// The spinner is stopped for every BillResponse, including stale ones, before the id
		// check.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		if (page == 1) {
			refreshLayout.setRefreshing(false);
		}
		if (response.id == requestId) {
			loadStateView.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			switch (response.state) {
			case 1:
				// Holds only the latest page, not the accumulated list, so the offline checks look
				// at the last reply.
				bills = response.getBill().getData().getData();
				// The empty view appears only when the first page comes back empty.
				if (page == 1 && (bills == null || bills.size() == 0)) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
				showBills(bills);
				break;
			case 3:
				// On failure after loadMore, the adapter's load-more flag is set to -1; page is
				// not advanced, so the next attempt asks for the same page.
				if (isLoading) {
					if (billAdapter != null) {
						billAdapter.updateLoadMoreFlag(-1);
					}
				}
				if (page == 1) {
					refreshButton.setVisibility(View.VISIBLE);
				}
				ToastUtils.showConnectionError(response.error);
				break;
			}
		}
	}

	private void showBills(ArrayList<Bill> bills) {
		// For page 1 the list is rebuilt: the Bill(2, 0) row first, then the bills, in a fresh
		// adapter.
		if (page == 1) {
			ArrayList<Bill> newBills = new ArrayList<>();
			newBills.add(new Bill(2, 0));
			if (bills != null) {
				newBills.addAll(bills);
			}
			billAdapter = new BillAdapter(newBills);
			billList.setAdapter(billAdapter);
			billAdapter.setOnItemClickListener(this);
		} else {
			billAdapter.appendBills(bills);
		}
		// page moves on after each success, so the next request asks for the following page.
		page += 1;
		billAdapter.addBill(new Bill(1, 0));

		// The end of the list is reached on an empty page, or when the first page (page is now 2)
		// holds fewer items than AppConstant.SEARCH_PAGE_SIZE; isLoading then stays true and no
		// more loads fire.
		if (bills == null || bills.size() == 0
				|| (page == 2 && (bills.size() > 0 && bills.size() < AppConstant.SEARCH_PAGE_SIZE))) {
			isLoading = true;
			billAdapter.updateLoadMoreFlag(0);
		} else {
			isLoading = false;
		}
	}

	/**
	 * Any IntValueResponse triggers loadMore; no id is checked.
	 */
	public void onEventMainThread(IntValueResponse response) {
		// page still names the failed page, since it advances only after a success, so loadMore
		// requests the same page again.
		loadMore();
	}

	@Override
	public void onRefresh() {
		if (NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
			// Resets first, so the reply is handled as page 1 and rebuilds the adapter.
			resetList();
			requestId = ApiService.getBills(token, AccountInfo.sessionToken,
					pageSize, offset, page);
		} else {
			loadStateView.setVisibility(View.GONE);
			if (bills == null || bills.size() == 0) {
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				refreshButton.setVisibility(View.GONE);
			}
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	private void resetList() {
		// Set to true during the reload so that scrolling does not request a page in the meantime.
		isLoading = true;
		page = 1;
		if (billAdapter != null) {
			billAdapter.clearBills();
			billAdapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			// The retry button shows the loading view, then takes the same path as
			// pull-to-refresh.
			loadStateView.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			onRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Passes the clicked position as "id" and pageSize as "bill_type" to BillDetailFragment.
		Bundle data = new Bundle();
		data.putInt("id",position);
		data.putInt("bill_type",pageSize);
		IntentNavigator.openSubPage(getHostActivity(),
				BillDetailFragment.class.getName(), data);
	}

	@Override
	public void onDestroyView() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
