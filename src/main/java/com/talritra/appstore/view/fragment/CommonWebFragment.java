/*
 * Shows a web page inside the store app, starting from a "url" fragment argument that
 * UrlUtils.buildUrl combines with the current session token, the user key and a fixed "src" value.
 * onCreate builds that address. onCreateView inflates the layout only once and keeps it in
 * rootView. onViewCreated then sets up the WebView, which loads the page with a script bridge, DOM
 * and database storage, caching and zoom. Links whose host matches the built address open in the
 * view and others go out as an ACTION_VIEW intent, back presses walk the view's history, and a
 * circular bar tracks loading until 100.
 */
package com.talritra.appstore.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.javascript.JSHandleEvent;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.UrlUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.CircleProgressBar;

import java.util.HashMap;

/**
 * 通用web页面
 */

public class CommonWebFragment extends BaseFragment {
    private WebView webView;
    /**
     * The built address, with parameters; besides being loaded, its host is the reference that
     * decides which clicked links stay inside the view.
     */
    private String url;
    private CircleProgressBar progressBar;
    private View headerView;
    private WebSettings webSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be set with a "url" entry; if getArguments() returns null this line
        // throws a NullPointerException before super.onCreate runs.
        String baseUrl = getArguments().getString("url");
        String sessionId = AccountInfo.sessionToken;
        String userKey = AccountManager.getInstance().getUserInfo().getUserKey();
        HashMap<String,String> param = new HashMap<>();
        param.put("session_id", sessionId);
        param.put("user_key", userKey);
        param.put("src", "app_store");
        url = UrlUtils.buildUrl(baseUrl, param);
        // session parameters are kept out of the log
        LogUtils.logInfo("CommonWebFragment", baseUrl);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view lookup happen only on the first call; later calls return the same
        // rootView, so the same WebView instance is reused.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_common_webview,null);
            initViews();
            // The base class is called only after the child views are found, and only on the first
            // inflation.
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        headerView = rootView.findViewById(R.id.rl_header);
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressWithArrow);
        progressBar.setColorSchemeResources(android.R.color.holo_orange_light);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
        SystemHelper.setStatusBarPlaceholderHeight(headerView,getHostActivity());
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webSettings = webView.getSettings();
        webView.loadUrl(url);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired and only goes to
        // the network when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        initWebSettings();

        webView.requestFocusFromTouch();//支持获取手势焦点

        // Page scripts reach the JSHandleEvent object, built with the host activity, under the
        // global name "clientInterface".
        webView.addJavascriptInterface(new JSHandleEvent(getHostActivity()), "clientInterface");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the first page's host load here, beside the script bridge; any
                // other site opens in the browser.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(CommonWebFragment.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // With no history to go back to, false is returned so the back key passes on to
                // the activity.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initWebSettings() {
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDatabaseEnabled(true);
        // getDir gives a directory private to the app, creating it if needed; the cache path below
        // uses the same approach.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);

        //开启 Application H5 Caches 功能
        webView.getSettings().setAppCacheEnabled(true);
        String appCachePath = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, final String databaseIdentifier,
                                                long currentQuota, long estimatedSize,
                                                long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Any request is answered with a fixed quota of 5 * 1024 * 1024 = 5,242,880 bytes,
                // whatever size the page estimated.
                quotaUpdater.updateQuota(5 * 1024 * 1024);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; values 0 to 99 move the bar and are logged.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    LogUtils.logInfo("CommonWebFragment", newProgress + "");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed first, then the WebView is destroyed once the fragment's own
        // teardown has run.
        webView.removeAllViews();
        webView.destroy();
    }

}
