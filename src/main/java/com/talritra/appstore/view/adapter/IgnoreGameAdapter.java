/*
 * Lists games whose updates are ignored, each shown in an IgnoredGameHolder that also gets this
 * adapter, and keeps each game's expand state in selected, keyed by game id. Restoring one game or
 * all of them clears the ignore flag, sets the id to the package name, saves the info through
 * DatabaseManager, drops it from the list, and posts GameUpdateHolder and RefreshUpdatesEvent on
 * the default EventBus. Tapping a row converts its info to a Game for OnIgnoreClickListener.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.CodeHolder;
import com.talritra.appstore.api.event.GameUpdateHolder;
import com.talritra.appstore.api.event.RefreshUpdatesEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.holder.IgnoredGameHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class IgnoreGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GameUpdateInfo> games;
    //默认都是未展开的 false 0  true 1
    private SparseBooleanArray selected = new SparseBooleanArray();
    private OnIgnoreClickListener listener;

    /**
     * Returns the live array, so any change made through it alters what the next bind shows.
     */
    public SparseBooleanArray getSelected() {
        return selected;
    }

    public IgnoreGameAdapter(ArrayList<GameUpdateInfo> games) {
        this.games = games;
    }

    public void setOnIgnoreClickListener(OnIgnoreClickListener listener) {
        this.listener = listener;
    }

    public interface OnIgnoreClickListener {
        void onIgnoreClick(Game game);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ignore_game, parent, false);
        // The holder receives this adapter alongside its view.
        return IgnoredGameHolder.create(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //绑定holder
        IgnoredGameHolder holder2 = (IgnoredGameHolder) holder;
        final GameUpdateInfo info = games.get(position);
        holder2.bind(info);
        // Keyed by gameId rather than position, so the expand state stays with the game when rows
        // shift; a missing key reads as false, meaning collapsed.
        final boolean isChecked = selected.get(info.gameId);
        holder2.setExpandUp(isChecked);

        //恢复不更新
        EventBus.getDefault().post(new CodeHolder(games.size()));
        // Restores updates for this game: the info is saved as not ignored under its package name,
        // then taken out of the list with remove(Object) before the two events are posted.
        holder2.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                info.isIgnore = false;
                info.id = info.packgename;
                DatabaseManager.getInstance(BaseApplication.getContext()).saveGameUpdateInfo(info);
                games.remove(info);
                EventBus.getDefault().post(new GameUpdateHolder(info));
                EventBus.getDefault().post(new RefreshUpdatesEvent());
                // Resets the game's expand flag, so the game starts collapsed if it returns to
                // this list.
                selected.put(info.gameId, false);
                notifyDataSetChanged();
            }
        });
        // The row listener is attached only if a listener was set before this bind.
        if (listener != null) {
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game game = PackageUtils.toGame(info);
                    listener.onIgnoreClick(game);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public void setGames(ArrayList<GameUpdateInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    public void addItem(GameUpdateInfo info) {
        // Appends the info and redraws the whole list instead of reporting a single insert.
        games.add(info);
        notifyDataSetChanged();
    }

    public void restoreAll() {
        // Each restored info is saved one at a time, and the list is emptied only after every
        // save.
        for (GameUpdateInfo info:games) {
            info.isIgnore = false;
            info.id = info.packgename;
            DatabaseManager.getInstance(BaseApplication.getContext()).saveGameUpdateInfo(info);
        }
        // Calling removeAll with the list itself empties it in place, just as clear() would.
        games.removeAll(games);
        // Built without an info, unlike the single-game restore, which names its game.
        EventBus.getDefault().post(new GameUpdateHolder());
        EventBus.getDefault().post(new RefreshUpdatesEvent());
    }

}
