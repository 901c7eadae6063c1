/*
 * Shows games with download buttons and an optional load-more footer. The footer is a Game whose
 * type is TYPE_LOAD_MORE, and its game flag sets the loading state. Each game holder is kept in
 * viewHolders and registered as a listener on the DownloadManager singleton the first time it is
 * bound; getViewHolders hands that list out. A tapped download button passes the game's download
 * info to DownloadUtils, and a failed footer posts IntValueResponse on the default EventBus.
 * appendGames, addGame, removeLoadMore and updateLoadMoreFlag all read the last element, so they
 * need a non-empty list.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.view.holder.GameDownloadViewHolder;
import com.talritra.appstore.view.holder.LoadingHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GameListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GAME = 0;
    private static final int TYPE_LOAD_MORE = 1;
    /**
     * Grows by one for each distinct holder bound; no method here removes entries.
     */
    private List<GameDownloadViewHolder> viewHolders = new ArrayList<>();
    private List<Game> games;
    private OnGameClickListener listener;

    public GameListAdapter3(List<Game> games) {
        this.games = games;
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        RecyclerView.ViewHolder holder;
        switch (i) {
            case TYPE_GAME:
                holder = GameDownloadViewHolder
                        .create(LayoutInflater.from(context).inflate(
                                R.layout.item_category_detail_game, viewGroup, false));
                break;
            case TYPE_LOAD_MORE:
                holder = LoadingHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_state_loadmore, viewGroup, false));
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + i
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        switch (getItemViewType(i)) {
            case TYPE_GAME:
                GameDownloadViewHolder holder = (GameDownloadViewHolder) viewHolder;
                // A holder is added and registered with DownloadManager only on its first bind;
                // recycled holders are already tracked.
                if (!viewHolders.contains(holder)) {
                    viewHolders.add(holder);
                    DownloadManager.getInstance(BaseApplication.getInstance())
                            .addListener(holder);
                }
                final Game game = games.get(i);
                holder.bind(game);
                if (listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onGameClick(game.getGameId(), game);
                        }
                    });
                }
                // Set again on every bind, so the button acts on the game currently bound to this
                // holder.
                holder.getDownloadButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadUtils.handleDownloadAction(DownloadUtils.getOrCreateDownloadInfo(game));
                    }
                });
                break;
            case TYPE_LOAD_MORE:
                LoadingHolder state = (LoadingHolder) viewHolder;
                // The footer's game flag becomes the holder's loading state.
                state.setState(games.get(i).getGameFlag());
                // Unlike the game rows, the retry handler also requires a listener to be set, even
                // though it posts to EventBus and does not call the listener.
                if (listener != null && state.isLoadFailed()) {
                    state.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new IntValueResponse());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Each Game's own type must be 0 or 1, or onCreateViewHolder throws.
        return games.get(i).getType();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public void appendGames(List<Game> newGames) {
        // The footer is removed first so the new games follow the last real game.
        if (games.get(games.size() - 1).getType() == TYPE_LOAD_MORE) {
            removeLoadMore();
        }
        games.addAll(newGames);
        // Example: 18 games after adding 5 notifies 5 inserted items starting at index 13.
        notifyItemRangeInserted(games.size() - newGames.size(), newGames.size());
    }

    public void setGames(List<Game> games) {
        // The given list is stored as is, so the footer below is added to the caller's own list.
        this.games = games;
        // a first page shorter than 20 items gets a load-more footer
        if (this.games.size() >= 1 && this.games.size() < 20) {
            // An empty list, or one of 20 or more games, gets no footer here.
            this.games.add(new Game(TYPE_LOAD_MORE, 0));
        }
        notifyDataSetChanged();
    }

    public void addGame(Game game) {
        // A game is added only while no footer ends the list, so the footer stays last.
        if (games.get(games.size() - 1).getType() != TYPE_LOAD_MORE) {
            games.add(game);
            notifyDataSetChanged();
        }
    }

    /**
     * Expects a non-empty list.
     */
    public void removeLoadMore() {
        int lastIndex = games.size() - 1;
        if (games.get(lastIndex).getType() == TYPE_LOAD_MORE) {
            games.remove(lastIndex);
            notifyDataSetChanged();
        }
    }

    public void updateLoadMoreFlag(int flag) {
        int lastIndex = games.size() - 1;
        // Appends a footer carrying the flag when there is none, otherwise updates the existing
        // footer; either way the footer ends up last.
        if (games.get(lastIndex).getType() != TYPE_LOAD_MORE) {
            games.add(new Game(TYPE_LOAD_MORE, flag));
            notifyDataSetChanged();
        } else {
            games.get(lastIndex).setGameFlag(flag);
            notifyDataSetChanged();
        }
    }

    public List<GameDownloadViewHolder> getViewHolders() {
        return viewHolders;
    }

    public interface OnGameClickListener {
        void onGameClick(int gameId, Game game);
    }

}
