/*
 * Lays out the search screen as exactly two RecyclerView rows. Row 0 is a game grid bound with the
 * whole games list; row 1 is a hot-keyword block bound with the whole keywords list and the owning
 * SearchFragment. The adapter also acts as an AdapterView item click listener: it posts the tapped
 * game as a sticky GameHolder event and then starts the game detail screen from the fragment. Both
 * lists are held by reference, so changes to them appear once the rows are bound again.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.holder.GameGridViewHolder;
import com.talritra.appstore.view.holder.KeywordViewHolder;

import java.util.ArrayList;

public class GameSearchAdapter extends RecyclerView.Adapter implements AdapterView.OnItemClickListener {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_KEYWORD = 1;

    private com.talritra.appstore.view.fragment.SearchFragment fragment;
    private ArrayList<Game> games;
    private ArrayList<String> keywords;


    public GameSearchAdapter(com.talritra.appstore.view.fragment.SearchFragment fragment, ArrayList<Game> games, ArrayList<String> keywords) {
        this.fragment = fragment;
        this.games = games;
        this.keywords = keywords;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_GAME:
                v = LayoutInflater.from(context).inflate(R.layout.item_search_game_listc, parent, false);
                holder = GameGridViewHolder.create(v);
                break;
            case TYPE_KEYWORD:
                v = LayoutInflater.from(context).inflate(R.layout.item_search_hotkeywordc, parent, false);
                holder = KeywordViewHolder.create(v);
                break;
            default:
                // Reached only for a view type other than the two defined above.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_GAME:
                GameGridViewHolder grid = (GameGridViewHolder) holder;
                // The grid holder gets the fragment's activity as its context and the whole games
                // list, not a single item.
                grid.bind(fragment.getActivity(), games);
                break;
            case TYPE_KEYWORD:
                KeywordViewHolder keyword = (KeywordViewHolder) holder;
                // The keyword holder gets the fragment itself along with the full keyword list.
                keyword.bind(fragment, keywords);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posted as a sticky event before startActivity; EventBus keeps sticky events for
        // subscribers that register after the post. position indexes games directly.
        de.greenrobot.event.EventBus.getDefault().postSticky(new GameHolder(games.get(position)));
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
        fragment.startActivity(intent);

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the game grid, and every other position is the keyword block; getItemCount
        // leaves only position 1 for it.
        return position == 0 ? TYPE_GAME : TYPE_KEYWORD;
    }

    @Override
    public int getItemCount() {
        // Always two rows, even when games or keywords are empty.
        return 2;
    }
}
