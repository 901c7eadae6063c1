/*
 * Shows the user's favourited games in a RecyclerView and lets each one be removed. Every row is
 * bound from the shared games list by adapter position. Tapping the row reports the game to the
 * optional click listener. Tapping the row's favourite button opens a bottom confirm dialog, and
 * confirming goes through cancelCollection and then removeGame. Removal sends the favorite
 * request, drops the item locally and posts CollectionEmptyEvent once the list becomes empty. An
 * edit-mode flag, set from outside, blocks the local removal.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.CollectionEmptyEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.dialog.ConfirmDialog;
import com.talritra.appstore.view.holder.GameCollectionHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 游戏收藏
 */
public class CollectionGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnGameClickListener {
        void onGameClick(Game game);
    }


    /**
     * Optional; when null, rows get no row-level click handler, though the favourite button is
     * still wired.
     */
    private OnGameClickListener listener;
    /**
     * Kept by reference, not copied, so removals here change the caller's list as well.
     */
    private ArrayList<Game> games;
    private Context context;
    /**
     * When true, cancelCollection shows a toast instead of removing the row locally.
     */
    private boolean editMode;

    public CollectionGameAdapter(Context context, ArrayList<Game> games) {
        this.games = games;
        this.context = context;
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GameCollectionHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GameCollectionHolder collectionHolder = (GameCollectionHolder) holder;
        collectionHolder.bind(games.get(position));

        // The listener is checked at bind time, so one set after rows are bound only reaches rows
        // bound later.
        if (listener != null) {
            collectionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound, not the row's position
                    // at click time.
                    listener.onGameClick(games.get(position));
                }
            });
        }

        //取消收藏
        collectionHolder.getCollectionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }


    /**
     * The dialog is anchored to the bottom of the window at full width and closes when touched
     * outside. Its buttons are looked up after show(), and the dialog's layout must contain both
     * button ids.
     */
    public void showDeleteDialog(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        dialog.findViewById(R.id.tv_update_game_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        dialog.findViewById(R.id.tv_update_game_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cancelCollection runs before dismiss, so the row is gone when the dialog
                        // closes.
                        cancelCollection(position);
                        dialog.dismiss();
                    }
                });
    }


    public void removeGame(int position) {
        // Removes by object through equals(), not by index, so with equal duplicates the first
        // match is the one dropped.
        games.remove(games.get(position));
        // The whole list is redrawn because positions after the removed item all shift by one.
        this.notifyDataSetChanged();
        // CollectionEmptyEvent is posted only when this removal empties the list.
        if (games.size() == 0) {
            EventBus.getDefault().post(new CollectionEmptyEvent());
        }
    }


    public void cancelCollection(final int position) {
        //取消收藏
        ApiService.favoriteGame(games.get(position).getGameId(), AccountInfo.sessionToken, AppUtils.generateUuid());
        if (!editMode) {
            removeGame(position);
        } else {
            ToastUtils.showToast(BaseApplication.getContext(), "移除失败");
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setGames(ArrayList<Game> games) {
        // When a different list is passed, the old list is cleared before the reference is
        // replaced, which also empties it for any other holder.
        if (this.games != games) {
            this.games.clear();
        }
        this.games = games;
        notifyDataSetChanged();
    }

}
