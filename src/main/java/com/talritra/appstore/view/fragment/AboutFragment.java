/*
 * Shows the about screen with two tappable entries. The user-protocol entry, when the network is
 * up, shows a loading dialog and sends a web-URL request, keeping the returned id. The EventBus
 * reply with that id either opens the protocol page in a web-view sub-page or shows a connection
 * error. The service entry opens a chat with the service number string. The EventBus registration
 * made in onCreateView is undone in onDestroyView.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Id of the last web-URL request; a reply with any other id is ignored, so only the newest
	 * tap's reply acts.
	 */
	private int requestId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// rootView is kept across view recreation, so the layout is inflated once and
		// super.onCreateView runs only on that first pass.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_about, null);
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("关于");
		setClickListeners();
	}
	
	private void setClickListeners() {
		rootView.findViewById(R.id.rl_about_server_tel).setOnClickListener(this);
		rootView.findViewById(R.id.tv_about_user_protocol).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about_user_protocol:
			// When offline the tap does nothing, with no dialog or message.
			if (NetworkUtils.isNetworkAvailable(getBaseActivity())) {
				getBaseActivity().showLoadingDialog(getBaseActivity().getResources().getString(R.string.loading));
				requestId = ApiService.getWebUrl(AppUtils.generateUuid());
			}
			break;
		case R.id.rl_about_server_tel:
			SystemHelper.openQqChat(getBaseActivity(), AppUtils.getString(R.string.service_qq_num));
			break;
		}
	}
	
	public void onEventMainThread(WebUrlResponse event) {
		if (event.id == requestId) {
			switch (event.state) {
			// State 1 reads the URL from the nested reply data and closes the loading dialog
			// before opening the sub-page.
			case 1:
				Bundle mBundle = new Bundle();
				mBundle.putString("url", event.webUrl.getData().getData()
						.getUserProtocol().getUrl());
				mBundle.putString("title", getBaseActivity().getResources().getString(R.string.user_protocol_title));
				getBaseActivity().dismissLoadingDialog();
				IntentNavigator.openSubPage(getBaseActivity(),
						WebViewFragment.class.getName(), mBundle);
				break;
			// Only states 1 and 3 close the loading dialog; any other state leaves it showing.
			case 3:
				getBaseActivity().dismissLoadingDialog();
				ToastUtils.showConnectionError(event.error);
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
