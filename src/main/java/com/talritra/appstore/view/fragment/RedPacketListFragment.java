/*
 * Shows a paged list of red packets for the type passed to newInstance, with pull-to-refresh,
 * scroll-triggered loading, and empty and network-error views. The first request goes out from
 * onViewCreated while no adapter exists. onRefresh resets page to 1, and loadNextPage
 * pre-increments page before asking for more. Each RedPacketResponse updates rows only when its
 * total equals this fragment's list type. loadingMore blocks scroll loading: each page request
 * sets it, and only a non-empty first page or a page of exactly 20 clears it.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.RedPacketResponse;
import com.talritra.appstore.bean.RedPacket;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.RedPacketAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RedPacketListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView packetList;
    private RedPacketAdapter packetAdapter;
    private View networkErrorView;
    private RelativeLayout emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the type argument; it is sent with every request and compared with each response's
     * total.
     */
    private int listType;
    private TextView reloadButton;
    private boolean loadingMore;
    private View loadStateView;
    /**
     * Page last requested, starting at 1; loadNextPage pre-increments it, and onRefresh resets it.
     */
    private int page = 1;
    /**
     * Holds only the latest page's list from the most recent matching response.
     */
    private List<RedPacket> packets;

    /**
     * Supplies the type argument that onCreate reads; creating the fragment without arguments
     * makes onCreate throw.
     */
    public static BaseFragment newInstance(int listType) {
        BaseFragment fragment = new RedPacketListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so responses arrive for
        // the instance's whole life.
        EventBus.getDefault().register(this);
        listType = getArguments().getInt("type");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_red_packet_list, null);
            initViews(rootView);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A request is sent only while no list has been shown yet; a recreated view keeps its list.
        if (packetAdapter == null) {
            requestPackets();
        }
        // Listeners are bound after the initial request on every view creation.
        bindListeners();
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        packetList = (RecyclerView) view.findViewById(R.id.rv_category);
        layoutManager = new LinearLayoutManager(context);
        packetList.setLayoutManager(layoutManager);
        networkErrorView = view.findViewById(R.id.refresh);
        networkErrorView.setVisibility(View.INVISIBLE);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.layout_empty_view);
        emptyView.setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_download_list_download_task)).setText(R.string.no_red_packet);
        reloadButton = (TextView) rootView.findViewById(R.id.tv_reload);
        loadStateView = rootView.findViewById(R.id.layout_load_state);

    }

    private void requestPackets() {
        // Without a network, the error view replaces the loading view and nothing is sent;
        // otherwise the current page is requested.
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            networkErrorView.setVisibility(View.VISIBLE);
            loadStateView.setVisibility(View.INVISIBLE);
        } else {
            networkErrorView.setVisibility(View.INVISIBLE);
            ApiService.getRedPackets(AppUtils.generateUuid(), AccountInfo.sessionToken, listType, page);
        }
    }


    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        networkErrorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        packetList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Triggers when scrolling down with the last visible row in the final four
                // positions: with 20 rows, getItemCount() - 4 = 16, so rows 16 to 19 qualify.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int loadMorePosition = layoutManager.getItemCount() - 4;
                if (lastItem >= loadMorePosition && dy > 0) {
                    if (loadingMore) {
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * loads next page of my red packet list
     */
    private void loadNextPage() {
        // Sends without checking the network, unlike requestPackets and onRefresh.
        loadingMore = true;
        ApiService.getRedPackets(AppUtils.generateUuid(), AccountInfo.sessionToken, listType, ++page);
    }

    /**
     * handle the http response of red packets
     */
    public void onEventMainThread(RedPacketResponse event) {
        // These steps run for every RedPacketResponse, even one for another list type: the spinner
        // stops, the loading view hides, and the list becomes visible.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadStateView.setVisibility(View.INVISIBLE);
        packetList.setVisibility(View.VISIBLE);
        if (event.total == listType) {
            switch (event.state) {
                case 1:
                    reloadButton.setVisibility(View.GONE);
                    packets = event.redPacketList.getData().getRedPacketList();
                    // An empty first page hides the list and shows the empty view; an empty later
                    // page falls through to the appending branch.
                    if (packets.size() == 0 && page == 1) {
                        packetList.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                        // The first non-empty response creates and attaches the adapter with that
                        // page; a page of exactly 20 also clears loadingMore.
                        if (packetAdapter == null) {
                            packetAdapter = new RedPacketAdapter(packets);
                            packetList.setAdapter(packetAdapter);
                            if(packets.size() >= 1 && packets.size() < 20){
                                if (packetAdapter == null) {
                                    packetAdapter = new RedPacketAdapter(packets);
                                    packetList.setAdapter(packetAdapter);
                                    packetAdapter.addPacket(new RedPacket(1, 0));
                                    packetAdapter.setLoadingState(0);
                                }

                            }
                            if(packets.size() == 20){
                                loadingMore = false;
                            }

                        }
                        // A first page replaces all rows and clears loadingMore; with fewer than 4
                        // packets (say 3), the load-more row is removed.
                        if (page == 1) {
                            loadingMore = false;
                            packetAdapter.setPackets(packets);
                            if (packets.size() < 4) {
                                packetAdapter.removeLoadMore();
                            }
                        } else{
                            if(packets != null && (packets.size() != 0 || page == 1)) {
                                // On a later page, 1 to 19 packets mean the last page: they are
                                // appended, the loading state is set to 0, and loadingMore stays
                                // true so scrolling stops requesting. Exactly 20 clears
                                // loadingMore for the next page.
                                if(packets.size() >= 1 && packets.size() < 20){
                                    loadingMore = true;
                                    if (packetAdapter == null) {
                                        packetAdapter = new RedPacketAdapter(packets);
                                        packetList.setAdapter(packetAdapter);
                                        packetAdapter.addPacket(new RedPacket(1, 0));
                                        packetAdapter.setLoadingState(0);
                                    } else {
                                        packetAdapter.addPackets(packets);
                                        packetAdapter.setLoadingState(0);
                                    }
                                } else {
                                    if (packets.size() == 20) {
                                        loadingMore = false;
                                    }
                                    packetAdapter.addPackets(packets);
                                }

                            } else {
                                // An empty later page keeps loadingMore true, appends it, and adds
                                // a RedPacket(1, 0) entry after the rows.
                                loadingMore = true;
                                packetAdapter.addPackets(packets);
                                packetAdapter.addPacket(new RedPacket(1, 0));
                            }

                        }
                    }

                    break;
                case 3:
                    // If a list exists and loadingMore is set, a failure marks the adapter's
                    // loading state -1; otherwise the network-error view shows. Both cases show
                    // the same toast, and page is not rolled back.
                    if (loadingMore && packetAdapter != null) {
                        packetAdapter.setLoadingState(-1);
                        ToastUtils.showToast(BaseApplication.getContext(), R.string.http_error_and_try_more);
                    } else {
                        networkErrorView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(BaseApplication.getContext(), R.string.http_error_and_try_more);
                    }
                    break;

            }
        }
    }

    /**
     * A retry tapped on the tab in view retries its current page: decrementing first cancels the
     * increment inside loadNextPage.
     */
    public void onEventMainThread(IntValueResponse response) {
        // Every instance receives this event, so getUserVisibleHint limits the retry to the tab in
        // view.
        if (!getUserVisibleHint()) {
            return;
        }
        page--;
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops, and the error view shows only if no list has been
        // built yet. With a network, page resets to 1 and loadingMore stays set until the first
        // page's response clears it.
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            if (packetAdapter == null) {
                networkErrorView.setVisibility(View.VISIBLE);
                loadStateView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setRefreshing(false);
        } else {
            networkErrorView.setVisibility(View.INVISIBLE);
            loadingMore = true;
            page = 1;
            ApiService.getRedPackets(AppUtils.generateUuid(), AccountInfo.sessionToken, listType, page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Shared by the network-error and empty views: it shows the loading view, hides both, then
        // refreshes as a pull would.
        loadStateView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        onRefresh();
    }
}
