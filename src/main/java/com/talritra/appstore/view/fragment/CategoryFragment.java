/*
 * Shows the store's category list in a RecyclerView, loaded lazily the first time the fragment is
 * both visible and bound. ApiService.getCategories answers asynchronously with a CategoryResponse
 * on EventBus. onEventMainThread then stops the refresh spinner, hides the loading view and either
 * installs a new CategoryAdapter or shows the error view. Pull-to-refresh and taps on the error
 * view both go through onRefresh, which checks the network first. The fragment listens on the bus
 * from onCreate to onDestroy, and start scrolls the list back to the top.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.CategoryResponse;
import com.talritra.appstore.ui.Presenter;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.CategoryAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class CategoryFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Presenter {
    private SwipeRefreshLayout refreshLayout;
    private View errorView;
    private View loadingView;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Cleared after the first visible-and-bound pass, so the lazy load runs at most once. Later
     * loads come only from refresh or the error view.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views and listeners are bound once and a
        // repeat call returns the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
            // Replays the visible hint now that recyclerView is set, so a deferred first load runs
            // here.
            if (getUserVisibleHint()) {
                setUserVisibleHint(true);
            }
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);

        errorView = rootView.findViewById(R.id.refresh);
        // Starts hidden. The error view also works as a retry button through onClick.
        errorView.setVisibility(View.INVISIBLE);
        errorView.setOnClickListener(this);
        loadingView = rootView.findViewById(R.id.layout_load_state);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_category);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
    }

    public void onEventMainThread(CategoryResponse response) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingView.setVisibility(View.INVISIBLE);
        // State 1 is success and 3 is failure. Any other state is ignored, but the spinner and the
        // loading view have already been cleared above.
        switch (response.state) {
            case 1:
                // A payload with both lists empty shows the error view and leaves any earlier
                // adapter in place.
                if (response.categoryDto.getData().getSpecial().size() == 0
                        && response.categoryDto.getData().getCategory().size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // The adapter is rebuilt from every non-empty payload, so later successful
                // responses show their new data.
                adapter = new CategoryAdapter(getActivity(), response.categoryDto.getData());
                recyclerView.setAdapter(adapter);
                break;
            case 3:
                errorView.setVisibility(View.VISIBLE);
                ToastUtils.showConnectionError(response.error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A retry from the error view shows the loading view while the request runs.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            // With no network the error view appears only when nothing has loaded yet. Existing
            // content stays visible and only the spinner stops.
            if (adapter == null) {
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setRefreshing(false);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            // Each request gets a fresh UUID. The handler does not match ids, so any
            // CategoryResponse on the bus updates this screen.
            ApiService.getCategories(AppUtils.generateUuid());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView. If the first visible hint arrives before the views
        // exist, the first load waits until onCreateView has bound them.
        if (isFirstLoad && isVisibleToUser && recyclerView != null) {
            isFirstLoad = false;
            if (adapter == null) {
                if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    errorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    errorView.setVisibility(View.INVISIBLE);
                    ApiService.getCategories(AppUtils.generateUuid());
                }
            } else {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void start() {
        // Called through Presenter. It needs recyclerView, which exists only after initViews has
        // run.
        recyclerView.smoothScrollToPosition(0);
    }
}
