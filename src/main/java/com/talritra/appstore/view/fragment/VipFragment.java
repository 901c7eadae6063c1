/*
 * Shows the user's VIP level name and icon, this month's spending against the next threshold, and
 * a web page from the arguments. The level is computed from the month_consume argument and indexes
 * both the icon array and the vip_name string array. Because there are six icons, getRatingLevel
 * must return 0 to 5. The threshold is chosen before monthConsume is capped, and both values feed
 * the text and the progress bar.
 */
package com.talritra.appstore.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.view.base.BaseFragment;

/**
 * 用户VIP贵族模块
 *
 */
public class VipFragment extends BaseFragment {
    /**
     * Loaded from the application context when the fragment object is created; the order must
     * match the levels from AppUtils.getRatingLevel and the vip_name array.
     */
    private Drawable[] levelIcons = new Drawable[]{
            BaseApplication.getAppContext().getResources().getDrawable(R.drawable.icon_civilian),
            BaseApplication.getAppContext().getResources().getDrawable(R.drawable.icon_bronze),
            BaseApplication.getAppContext().getResources().getDrawable(R.drawable.icon_baiyin),
            BaseApplication.getAppContext().getResources().getDrawable(R.drawable.icon_gold),
            BaseApplication.getAppContext().getResources().getDrawable(R.drawable.icon_platinum),
            BaseApplication.getAppContext().getResources().getDrawable(R.drawable.icon_diamonds)};
    private String url;
    private String vipName;
    private View loadStateView;

    private double monthConsume;
    private int level;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every onCreateView, but views are built only the first time, so
        // later values don't reach the screen.
        monthConsume = getArguments().getDouble("month_consume");
        level = AppUtils.getRatingLevel(monthConsume);
        vipName = BaseApplication.getAppContext().getResources().getStringArray(R.array.vip_name)[level];
        url = getArguments().getString("url");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // 设置当前等级的图片及名称
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_vip_name);
        nameText.setText(vipName);

        Drawable drawable = levelIcons[level];
        // setCompoundDrawables draws nothing unless the drawable has bounds, here its minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameText.setCompoundDrawables(drawable, null, null, null);

        // 设置当月消费额度显示
        int levelThreshold = getLevelThreshold(monthConsume);
        // Amounts of SIZE_500 or more are capped, so the text reads SIZE_500/SIZE_500 and the bar
        // is full.
        if (monthConsume >= AppConstant.SIZE_500) {
            monthConsume = AppConstant.SIZE_500;
        }
        TextView balanceText = (TextView) rootView.findViewById(R.id.tv_month_consume);
        balanceText.setText((int) monthConsume + "/" + levelThreshold);
        ProgressBar balanceProgress = (ProgressBar) rootView.findViewById(R.id.pb_month_consume);
        // Progress is the amount scaled to the bar's maximum: with a maximum of 100 and an amount
        // of half the threshold, the bar shows 50. The amount is truncated to an int for the text.
        balanceProgress.setProgress((int) (monthConsume * balanceProgress.getMax() / levelThreshold));

        loadStateView = rootView.findViewById(R.id.layout_load_state);
        // 延时隐藏加载状态
        BaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStateView.setVisibility(View.INVISIBLE);
            }
        }, 500);

        WebView infoWeb = (WebView) rootView.findViewById(R.id.wv_content);
        infoWeb.setVerticalScrollBarEnabled(false);
        infoWeb.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = infoWeb.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is enabled and the app cache is turned off; the page loaded is the url
        // argument.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        infoWeb.loadUrl(url);
    }

    private int getLevelThreshold(double balance) {
        int levelThreshold;
        // Returns the first threshold greater than the balance; any balance at or above SIZE_400,
        // including one past SIZE_500, gets SIZE_500.
        if (balance < AppConstant.SIZE_100) {
            levelThreshold = AppConstant.SIZE_100;
        } else if (balance < AppConstant.SIZE_200) {
            levelThreshold = AppConstant.SIZE_200;
        } else if (balance < AppConstant.SIZE_300) {
            levelThreshold = AppConstant.SIZE_300;
        } else if (balance < AppConstant.SIZE_400) {
            levelThreshold = AppConstant.SIZE_400;
        } else {
            levelThreshold = AppConstant.SIZE_500;
        }

        return levelThreshold;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = BaseApplication.getAppContext().getResources().getString(R.string.nobility_privilege);
        setTitle(title);
    }
}
