/*
 * Hosts tabbed student lists: a ViewPager with an InquiryPagerAdapter, linked to a
 * PagerSlidingMultipleTabsStrip. After a 500 ms delay it requests the student list once, only to
 * decide whether the empty view should show. The reply arrives as a StudentResponse on the main
 * thread through EventBus and is matched against requestId. Tapping the empty view opens
 * ToPromoteFragment. Registering in onCreateView is paired with unregistering in onDestroyView.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.StudentResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.adapter.InquiryPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

/**
 * Description: 我的学员
 * <p/>
 */
public class MyStudentsFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout noStudentsView;
	private int page = 1;
	private String userId;
	/**
	 * Id of the student-list request; StudentResponse events with other ids are ignored.
	 */
	private int requestId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		de.greenrobot.event.EventBus.getDefault().register(this);
		// A fresh UUID from AppUtils.generateUuid is passed as the user id on each view creation.
		userId = AppUtils.generateUuid();
		// rootView is reused, so the tabs and pager are set up only on the first creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_students, null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	private void initViews() {
		noStudentsView = (RelativeLayout) rootView
				.findViewById(R.id.no_students);
		noStudentsView.setOnClickListener(this);
		PagerSlidingMultipleTabsStrip tabStrip = (PagerSlidingMultipleTabsStrip) rootView
				.findViewById(R.id.pists_tabs);
		tabStrip.setTextColor(getResources().getColor(R.color.light_black));
		tabStrip.setInTextColor(getResources().getColor(R.color.orange));
		tabStrip.setIndicatorColor(getResources().getColor(R.color.orange));
		tabStrip.setUnderlineColor(getResources().getColor(
				R.color.bg_light_grey));
		tabStrip.setUnderlineHeight(1);

		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
		// Keeps up to two pages on each side of the current one alive instead of recreating them.
		viewPager.setOffscreenPageLimit(2);
		viewPager
				.setAdapter(new InquiryPagerAdapter(getChildFragmentManager()));
		// The strip is attached after the adapter is set, so it can read the pager's pages.
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Context appContext = BaseApplication.getAppContext();
		setTitle(appContext.getResources().getString(R.string.my_student));
		// The request is delayed 500 ms on the shared handler, and requestId is assigned only when
		// it runs.
		BaseApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestId = ApiService.getStudentList(
						AccountInfo.sessionToken, userId, page, "");
			}
		}, 500);
	}

	public void onEventMainThread(StudentResponse response) {
		if (response.id == requestId) {
			switch (response.state) {
			case 1:
				// Only whether the returned list is empty is used here, to toggle the empty view.
				if (response.student.getData().getData().size() == 0) {
					noStudentsView.setVisibility(View.VISIBLE);
				} else {
					noStudentsView.setVisibility(View.GONE);
				}
				break;
			// On failure the empty view is left unchanged and a connection error toast is shown.
			case 3:
				ToastUtils.showConnectionError(response.error);
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_students:
			IntentNavigator.openSubPage(getHostActivity(),
					ToPromoteFragment.class.getName(), null);
			break;
		}
	}
}
