/*
 * Shows a pull-to-refresh RecyclerView of messages, backed by a MessageAdapter that starts with an
 * empty list. It implements TabPageController.ListController by delegating to the refresh
 * indicator and to the adapter. newInstance stores the message type, TYPE_NOTICE or TYPE_ACTIVITY,
 * in the arguments under "my_message_type". Scrolling down near the end of the list calls loadMore
 * unless manualUpdating is set.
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
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.view.adapter.MessageAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.TabPageController;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TabPageController.ListController {
    public static final int TYPE_NOTICE = 0;// 通知
    public static final int TYPE_ACTIVITY = 1;// 活动
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private MessageAdapter messageAdapter;
    private View emptyView;
    private boolean manualUpdating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, adapter and scroll listener are built once; later calls return the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, null);
            initViews();
            setupEmptyState();
        }
        return rootView;
    }

    private void setupEmptyState() {
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_message);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        emptyView = rootView.findViewById(R.id.rl_empty_message);

        messageList = (RecyclerView) rootView.findViewById(R.id.rv_message);
        // Captured by the scroll listener to read the last visible position and the total item
        // count.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachedContext());
        messageList.setLayoutManager(layoutManager);
        // The adapter starts empty; the list, empty view and header counts all reflect whatever
        // the adapter holds.
        messageAdapter = new MessageAdapter(new ArrayList<>());
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positions are zero-based, so with 20 items the check passes once position 18 or
                // 19 is visible. It runs on every scroll event, so loadMore can be called
                // repeatedly while the end stays in view.
                super.onScrolled(recyclerView, dx, dy);
                // near the end of the list while scrolling down
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                    // Only downward scrolling is considered. When manualUpdating is set, it only
                    // logs; otherwise the next page is loaded.
                    if (dy > 0) {
                        if (manualUpdating) {
                            LogUtils.logDebug(getLogTag(), "ignore manually update!");
                        } else {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callers pass TYPE_NOTICE or TYPE_ACTIVITY; the value goes into the arguments Bundle, which
     * the framework keeps when it recreates the fragment.
     */
    public static MessageFragment newInstance(int messageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("my_message_type",messageType);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void showLoading() {
        // Loading state is shown by the refresh indicator. hideLoading hides it again.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void clearMessages() {
        // Delegates to MessageAdapter.clearChecked.
        messageAdapter.clearChecked();
    }

    @Override
    public void refreshMessages() {
        // Delegates to MessageAdapter.refreshItems.
        messageAdapter.refreshItems();
    }

    @Override
    public int getDataCount() {
        // This returns the total item count. getHeaderCount returns the number of checked items,
        // which the header shows.
        return messageAdapter.getItemCount();
    }

    @Override
    public int getHeaderCount() {
        return messageAdapter.getCheckedCount();
    }

}
