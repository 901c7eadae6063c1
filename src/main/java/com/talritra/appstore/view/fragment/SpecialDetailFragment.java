/*
 * Shows one special topic's games in a RecyclerView, loaded by the specialID argument. A request
 * is sent from onViewCreated or reloadData only when a mobile or Wi-Fi connection is present;
 * otherwise only the refresh view shows, and tapping it retries. The reply arrives over EventBus
 * and is used only if its id matches the latest requestId; it then fills the adapter and the
 * title. While the fragment is resumed, each game row holder is registered as a DownloadManager
 * listener, and it is removed again on pause.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.SpecialDetailResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.adapter.SpecialDetailAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.holder.SpecialDetailGameHolder;

import de.greenrobot.event.EventBus;

public class SpecialDetailFragment extends BaseFragment implements View.OnClickListener,
        SpecialDetailAdapter.OnSpecialGameClickListener {

    private View loadStateLayout;
    private View refreshView;
    private RecyclerView recyclerView;

    private int specialId;

    private int requestId;
    private SpecialDetailAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle. specialID is read once here and
        // reused by every request.
        specialId = bundle.getInt("specialID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused, so initViews runs only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_special_detail, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    private void initViews() {

        loadStateLayout = rootView.findViewById(R.id.layout_load_state);

        refreshView = rootView.findViewById(R.id.refresh);
        refreshView.setVisibility(View.GONE);
        refreshView.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_special_detail);
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(manager);
        // On first inflation the adapter is still null, so the list stays empty until a successful
        // reply builds one.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rightTextView.setVisibility(View.GONE);
        rightIconView.setOnClickListener(this);
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
        rightIconView.setImageResource(R.drawable.icon_search);
        // Without a connection, no request is made and only the refresh view shows. reloadData
        // repeats the same check.
        if (!NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            loadStateLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            return;
        } else {
            loadStateLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
        // Keeps the id returned by the request so the reply handler can drop replies to any other
        // request.
        requestId = ApiService.getSpecialDetail(specialId, AppUtils.generateUuid());

    }

    public void onEventMainThread(SpecialDetailResponse response) {
        // A reply whose id differs from the latest requestId, such as one to a request replaced by
        // a reload, is ignored entirely, including the loading view.
        if (response.id == requestId) {
            loadStateLayout.setVisibility(View.GONE);
            switch (response.state) {
                case 1:
                    refreshView.setVisibility(View.GONE);
                    // The adapter is built only on the first success. A later success reattaches
                    // that same adapter and only updates the title and click listener.
                    if (adapter == null) {
                        adapter = new SpecialDetailAdapter(response.specialDetail.getData(),
                                ListBuilder.flattenContentGames(response.specialDetail.getData().getContent()));
                    }
                    recyclerView.setAdapter(adapter);

                    titleView.setText(response.specialDetail.getData().getSpecialName());
                    adapter.setOnSpecialGameClickListener(this);
                    break;
                case 3:
                    // On failure the refresh view comes back, so a tap can run reloadData.
                    refreshView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(BaseApplication.getAppContext(), "网络访问失败");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                loadStateLayout.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                reloadData();
                break;
            case R.id.iv_right:
                IntentNavigator.openSubPage(getHostActivity(), SearchFragment.class.getName(), null);
                break;
            default:
                break;
        }
    }

    public void reloadData() {
        if (!NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            loadStateLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            return;
        } else {
            loadStateLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
        requestId = ApiService.getSpecialDetail(specialId, AppUtils.generateUuid());
    }

    @Override
    public void onSpecialGameClick(int type, Game game) {
        // Posted sticky so that a subscriber registering after this call can still read the game.
        EventBus.getDefault().postSticky(new GameHolder(game));
        Intent intent1 = new Intent();
        intent1.setClass(BaseApplication.getAppContext(), GameDetailFragment.class);
        startActivity(intent1);
    }

    @Override
    public void onPause() {
        // Holders are detached from DownloadManager while the fragment is paused and reattached in
        // onResume.
        if (adapter != null) {
            for (SpecialDetailGameHolder holder : adapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).removeListener(holder);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            for (SpecialDetailGameHolder holder : adapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).addListener(holder);
            }
            // Redraws every row after the holders are reattached, since they received no download
            // callbacks while detached.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
