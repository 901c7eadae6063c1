/*
 * Shows a game's detail sections from the detail page's GameDetailResponse events, building a
 * GameInfoAdapter from ListBuilder.gameSections only once. The fragment subscribes in onCreate,
 * before its view exists, so a reply that arrives early is parked in pendingResponse and replayed
 * once onCreateView has built the RecyclerView. onResume expands the adapter's info block and
 * onPause collapses it. The refresh button switches to the loading view, or back to the refresh
 * view when there is no network.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.GameInfoAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class GameInfoFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GameInfoAdapter adapter;
    private int gameId;
    private View refreshView;
    private RelativeLayout loadStateView;
    /**
     * pendingResponse holds the latest reply received before the view existed; a newer one
     * replaces it.
     */
    private GameDetailResponse pendingResponse;

    public static GameInfoFragment newInstance(int gameId) {
        Bundle args = new Bundle();
        // This key is read back in onCreate.
        args.putInt("gameID", gameId);
        GameInfoFragment fragment = new GameInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        gameId = getArguments().getInt("gameID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_info, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
            layoutManager = new LinearLayoutManager(getHostActivity());
            recyclerView.setLayoutManager(layoutManager);
            refreshView = rootView.findViewById(R.id.refresh);
            refreshView.setVisibility(View.GONE);
            loadStateView = (RelativeLayout) rootView.findViewById(R.id.layout_load_state);
            loadStateView.setVisibility(View.GONE);
            refreshView.setOnClickListener(this);
            super.onCreateView(inflater, container, savedInstanceState);
            // The field is cleared before the replay so that the handler, now seeing a non-null
            // recyclerView, handles the reply instead of parking it again.
            if (pendingResponse != null) {
                GameDetailResponse pending = pendingResponse;
                pendingResponse = null;
                onEventMainThread(pending);
            }
        }
        return rootView;
    }

    public void onEventMainThread(GameDetailResponse response) {
        // A null recyclerView means onCreateView hasn't built the views yet.
        if (recyclerView == null) {
            pendingResponse = response;
            return;
        }
        switch (response.state) {
            case 1:
                loadStateView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                Game game = response.gameDetail.getData();
                // The adapter is built only from the first state 1 reply with data. Later replies
                // hide the state views and leave the list as it is. No request id is checked here.
                if (game != null && adapter == null) {
                    adapter = new GameInfoAdapter(getHostActivity(), ListBuilder.gameSections(game), game);
                    recyclerView.setAdapter(adapter);
                }
                break;
            case 3:
                ToastUtils.showToast(BaseApplication.getContext(), response.error + ":" + response.msg);
                // A state 3 reply toasts the code and message and then offers the refresh view.
                refreshView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // This unregister matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                refreshView.setVisibility(View.INVISIBLE);
                loadStateView.setVisibility(View.VISIBLE);
                updateLoadState();
                break;
            default:
                break;
        }
    }

    public void updateLoadState() {
        // This only switches between views; no request is sent from here.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
            loadStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first reply with data, so resuming before that does nothing.
        if(adapter!=null) {
            adapter.expandInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null) {
            adapter.collapseInfo();
        }
    }
}
