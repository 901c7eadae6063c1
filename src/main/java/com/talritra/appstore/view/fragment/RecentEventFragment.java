/*
 * Lists recent promotion events of one kind, chosen by the "type" argument set in newInstance: 0
 * for billing records and 1 for students. A PopularizeResponse arriving on the main thread over
 * EventBus either fills the list through RecentEventAdapter or shows an empty state, and an error
 * state shows a connection toast. The subscription lasts from onCreateView to onDestroyView. The
 * adapter is dropped with the view, so the next view builds it again.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.PopularizeResponse;
import com.talritra.appstore.bean.PopularizeInfo;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.RecentEventAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class RecentEventFragment extends BaseFragment {
    /**
     * Expected to be 0 or 1; any other value leaves the list unbound and shows no empty state.
     */
    private int type;
    private RecyclerView recyclerView;
    private RecentEventAdapter adapter;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    /**
     * Stores the type in the arguments, which onCreateView reads; the fragment must be created
     * with these arguments.
     */
    public static BaseFragment newInstance(int type) {
        RecentEventFragment fragment = new RecentEventFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each view creation and unregistered in onDestroyView, so every register
        // call has a matching unregister.
        EventBus.getDefault().register(this);
        type = getArguments().getInt("type");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recent_event, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_students_empty);
        emptyImageView = (ImageView) rootView.findViewById(R.id.iv_income_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recent_event);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    }

    public void onEventMainThread(PopularizeResponse result) {
        switch (result.state) {
            case 1:
                bindData(result.popularize.getData());
                break;
            case 3:
                ToastUtils.showConnectionError(result.error);
                break;
        }
    }

    // type 0 shows billing records, type 1 shows students
    private void bindData(PopularizeInfo data) {
        switch (type) {
            case 0:
                // Only the first response for this view builds the adapter; later responses reuse
                // it and do not refresh the data.
                if (adapter == null) {
                    if (data.getBilling() == null || data.getBilling().size() == 0) {
                        showEmptyState();
                    } else {
                        emptyImageView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new RecentEventAdapter(ListBuilder.billEvents(data.getBilling()));
                    }
                }
                break;
            case 1:
                // As with billing, the students adapter is built once and never refilled while the
                // view lives.
                if (adapter == null) {
                    if (data.getStudent() == null || data.getStudent().size() == 0) {
                        showEmptyState();
                    } else {
                        emptyTextView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new RecentEventAdapter(ListBuilder.studentEvents(data.getStudent()));
                    }
                }
                break;
        }
        // Also reached when the adapter already exists, so it is reattached on every response.
        if (adapter != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        }
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:
                emptyImageView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                break;
            case 1:
                emptyImageView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                // Only the student empty state is clickable; a tap opens ToPromoteFragment.
                emptyTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openSubPage(getHostActivity(), ToPromoteFragment.class.getName(), null);
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cleared so that the next view rebuilds the adapter from the next response.
        adapter = null;
        super.onDestroyView();
    }
}
