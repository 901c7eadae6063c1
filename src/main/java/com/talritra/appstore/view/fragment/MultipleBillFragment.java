/*
 * Shows bills as tabbed pages, one per sub type of bill type 6. After the view is created, and
 * only while no adapter exists, a bill request goes out 500 ms later; the matching BillResponse
 * supplies the sub types, which become the adapter's arguments and set the tab count.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BillResponse;
import com.talritra.appstore.bean.BillTypeDetail;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BillPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

import de.greenrobot.event.EventBus;

public class MultipleBillFragment extends BaseFragment {

	private String token;
	private int requestId;
	private ViewPager viewPager;
	private PagerSlidingMultipleTabsStrip tabsStrip;
	private BillPagerAdapter pagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registered for each created view and unregistered in onDestroyView, so the two calls
		// stay paired.
		EventBus.getDefault().register(this);
		token = AppUtils.generateUuid();

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_multiple_bill, null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}

		return rootView;
	}

	private void initViews() {

		tabsStrip = (PagerSlidingMultipleTabsStrip) rootView
				.findViewById(R.id.pists_tabs);
		tabsStrip.setTextColor(getResources().getColor(R.color.light_black));
		tabsStrip.setInTextColor(getResources().getColor(R.color.orange));
		tabsStrip.setIndicatorColor(getResources().getColor(R.color.orange));
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		setTitle(BaseApplication.getAppContext().getResources()
				.getString(R.string.balance));

		// A returning view keeps its adapter and skips the request.
		if (pagerAdapter == null) {
			BaseApplication.getMainHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The id is kept so onEventMainThread ignores bill responses from other
					// requests.
					requestId = ApiService.getBills(token,
							AccountInfo.sessionToken,
							6, 0, 1);
				}
			}, 500);
		}
	}

	public void onEventMainThread(BillResponse payload) {

		if (payload.id != requestId) {
			return;
		}
		switch (payload.state) {
		case 1:
			Bundle arguments = new Bundle();
			arguments.putInt("bill_type", 6);
			// The bill type is looked up with key 6, the same type put into the arguments.
			BillTypeDetail billTypeDetail = payload.getBill().getData()
					.getBillType()
					.get(6);
			String[] subType = billTypeDetail.getSubType();
			arguments.putStringArray("sub_type", subType);
			// All pages stay loaded; with three sub types the limit is 3.
			viewPager.setOffscreenPageLimit(subType.length);
			pagerAdapter = new BillPagerAdapter(arguments,
					getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabsStrip.setViewPager(viewPager);
			break;
		case 3:
			// On error state 3 only a toast shows and the pager stays empty.
			ToastUtils.showConnectionError(payload.error);
			break;
		}
	}

	@Override
	public void onDestroyView() {

		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
