/*
 * Shows one tab of the promotion guide: the guide item at position index of the response's list,
 * as a RecyclerView whose rows open their URL in WebViewFragment. Data arrives only as
 * PromotionGuideResponse events, handled without any request id, so a response to any guide
 * request fills the list. When online, pull-to-refresh and the refresh button send a new guide
 * request. The fragment is registered with EventBus from onCreateView until onDestroyView.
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
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.PromotionGuideResponse;
import com.talritra.appstore.bean.PromotionGuideItem;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.PromotionGuideAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class PromotionGuideListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private PromotionGuideAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageView noDataView;
    private View loadStateView; //加载动画
    private View refreshButton; //刷新按钮
    private ArrayList<PromotionGuideItem> guideItems;   //数据列表
    /**
     * Position of this tab's item in the guide list, read from the "index" argument set by
     * newInstance.
     */
    private int index;

    public PromotionGuideListFragment() {
        context = BaseApplication.getAppContext();
    }

    /**
     * 通过工厂方法生成Fragment
     */
    public static BaseFragment newInstance(int index) {
        // Creating instances through this method guarantees the "index" argument that onCreateView
        // reads.
        PromotionGuideListFragment promotionGuideListFragment = new PromotionGuideListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        promotionGuideListFragment.setArguments(bundle);
        return promotionGuideListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Without arguments getArguments returns null; newInstance always sets them.
        index = getArguments().getInt("index");
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_promotion_guide_list, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);

        loadStateView = rootView.findViewById(R.id.layout_load_state);  //加载视图

        refreshButton = rootView.findViewById(R.id.refresh); //刷新按钮
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.setOnClickListener(this);

        noDataView = (ImageView) rootView.findViewById(R.id.no_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recent_event);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 获取推广指南数据
     */
    public void onEventMainThread(PromotionGuideResponse response) {
        // Any response stops the spinner and hides the loading view before its state is checked.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        loadStateView.setVisibility(View.INVISIBLE);
        switch (response.state) {
            case 1: //1
                // The whole list is kept so that later failures can tell whether data was ever
                // loaded.
                guideItems = response.promotionGuide.getData().getData();

                if (guideItems == null || guideItems.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {    //获取数据成功
                    noDataView.setVisibility(View.INVISIBLE);
                    // index must be below the list size, because ArrayList.get throws otherwise. A
                    // new adapter is built on each successful response.
                    final PromotionGuideItem guideItem = guideItems.get(index);
                    adapter = new PromotionGuideAdapter(guideItem.getList());
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnGuideClickListener(new PromotionGuideAdapter.OnGuideClickListener() {
                        @Override
                        public void onGuideClick(int position) {
                            //跳转到对应的网页
                            Bundle bundle = new Bundle();
                            // The item is the one this adapter was built from, so a later
                            // response does not change what a click reads.
                            String url=guideItem.getList().get(position).getUrl();
                            bundle.putString("url",url );
                            bundle.putString("title",context.getString(R.string.promotion_guide)+"-"+guideItem.getName());
                            IntentNavigator.openSubPage(getBaseActivity(), WebViewFragment.class.getName(), bundle);
                        }
                    });
                }
                break;
            case 3:   //网络连接错误3
                // The refresh button shows only when nothing has loaded; otherwise the old list
                // stays on screen.
                if (null==guideItems || guideItems.size() == 0) {
                    refreshButton.setVisibility(View.VISIBLE);
                } else {
                    refreshButton.setVisibility(View.INVISIBLE);
                }
                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) { //没有网络
            loadStateView.setVisibility(View.INVISIBLE);
            if (null==guideItems || guideItems.size() == 0) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);
            }
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        } else {      //有网络的情况
            // The returned id is not stored; the response reaches this fragment through the
            // id-less handler above.
            ApiService.getPromotionGuide(AppUtils.generateUuid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:  //刷新首页
                // The loading view is shown first; offline, onRefresh hides it again and brings
                // back the button if nothing has loaded.
                loadStateView.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        adapter = null;
    }
}
