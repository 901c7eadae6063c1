/*
 * Shows a web page whose address and title come from the fragment arguments. initViews hides the
 * loading view after a fixed 500 ms, whatever the page state, and then shows the web view if one
 * was set up; the web view is configured and loaded only when the address is non-empty, and
 * onDestroy tears it down.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;

public class WebViewFragment extends BaseFragment {

	private String url;
	private WebView webView;
	private View loadingView;
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		url = bundle.getString("url");
		title = bundle.getString("title");

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_web, null);

			initViews();

			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	private void initViews() {
		loadingView = rootView.findViewById(R.id.layout_load_state);
		BaseApplication.getMainHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				// With an empty address no web view was set up, so only the loading view is
				// hidden.
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
			}
		}, 500);

		if (!TextUtils.isEmpty(url)) {
			webView = (WebView) rootView.findViewById(R.id.wv_content);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webView.getSettings().setLoadWithOverviewMode(true);
			// JavaScript runs in the page, and pages without a declared charset are read as UTF-8.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAppCacheEnabled(false);
			webView.getSettings().setDefaultTextEncodingName("utf-8");

			webView.loadUrl(url);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		setTitle(title);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (webView != null) {
			// Child views are removed before destroy, and both run after super.onDestroy.
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
