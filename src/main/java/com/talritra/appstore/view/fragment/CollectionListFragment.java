/*
 * Shows the signed-in account's collected games in a list that ApiService.getCollections fills
 * through EventBus events handled on the main thread. A CollectionResponse with state 1 goes to
 * showGames, which switches between the list and the empty view and creates the adapter once, then
 * only swaps its data. State 3 and a CollectionEmptyEvent both show the empty view. Once an
 * adapter exists, onResume asks for the collection again. Tapping a game posts a sticky GameHolder
 * before the detail screen starts.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.CollectionEmptyEvent;
import com.talritra.appstore.api.event.CollectionResponse;
import com.talritra.appstore.api.event.FavoriteEvent;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.view.adapter.CollectionGameAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class CollectionListFragment extends BaseFragment implements
        View.OnClickListener, CollectionGameAdapter.OnGameClickListener {

    private TextView titleView;
    private RecyclerView recyclerView;
    private Button backButton;
    private LinearLayoutManager layoutManager;
    private CollectionGameAdapter adapter;
    private Context context;
    private RelativeLayout emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here rather than in onCreateView keeps the subscription for the fragment's
        // whole life, which matches the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Captured before super.onCreate and later handed to the adapter when it is built.
        context = getHostActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the first request are set up only once, so a recreated view reuses the
        // cached rootView without sending the fetch again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collection_list, null);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.collection_rv);
            backButton = (Button) rootView.findViewById(R.id.btn_left);
            layoutManager = new LinearLayoutManager(getHostActivity());
            recyclerView.setLayoutManager(layoutManager);
            emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_collection_empty);
            backButton.setOnClickListener(this);
            initData();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initData() {
        titleView.setText(R.string.tv_collection);
        // Each fetch carries a fresh UUID, and the reply arrives as a CollectionResponse in the
        // handler below.
        ApiService.getCollections(AccountInfo.sessionToken, AppUtils.generateUuid());
    }

    public void onEventMainThread(CollectionResponse response) {
        switch (response.state) {
            case 1:
                // The nested getData calls unwrap the reply down to the game list, which may be
                // null or empty; showGames treats both as empty.
                showGames(response.getCollection().getData().getData());
                break;
            case 3:
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter exists only after the first non-empty list, so a FavoriteEvent arriving before
     * that is ignored.
     */
    public void onEventMainThread(FavoriteEvent event) {
        switch (event.state) {
            case 1:
                if (adapter != null) {
                    adapter.setEditMode(event.getFavorite().getData().isFavorite());
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(CollectionEmptyEvent event) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showGames(ArrayList<Game> games) {
        // Null and empty lists both show the empty view and leave any existing adapter untouched,
        // so its old rows stay in it but hidden.
        if (games == null || games.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The first non-empty list creates the adapter and routes row clicks here. Later lists
            // reuse the same adapter through setGames.
            if (adapter == null) {
                adapter = new CollectionGameAdapter(context, games);
                adapter.setOnGameClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setGames(games);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                getHostActivity().onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    public void onGameClick(Game game) {
        // The post is sticky so the detail screen can read the game after it starts;
        // GameCommentFragment fetches it with getStickyEvent(GameHolder.class).
        EventBus.getDefault().postSticky(new GameHolder(game));
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getContext(), GameDetailFragment.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only after a non-empty list has created the adapter. Until then, including
        // right after initData's request, resuming sends nothing.
        if (adapter != null) {
            ApiService.getCollections(AccountInfo.sessionToken, AppUtils.generateUuid());
        }
    }

}
