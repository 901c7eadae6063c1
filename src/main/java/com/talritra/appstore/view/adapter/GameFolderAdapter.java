/*
 * Builds the game folder screen as three bands. The installed games come first, one row each, and
 * tapping a row launches that package. Next comes a single title row whose batch button triggers a
 * full redraw. Last come up to MAX_FOLDER_ITEMS folder rows. Folder rows do not map to fixed
 * indices: each bind takes the next index from a cursor that wraps around the folder list. A
 * redraw therefore shows the next batch of folders.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameAppInfo;
import com.talritra.appstore.bean.GameFolderSummary;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.holder.AppInfoHolder;
import com.talritra.appstore.view.holder.ChangeBatchHolder;
import com.talritra.appstore.view.holder.FolderSummaryHolder;

import java.util.ArrayList;
import java.util.List;

public class GameFolderAdapter extends RecyclerView.Adapter {

    public static final int TYPE_INSTALLED = 0;
    public static final int TYPE_GUESS_TITLE = 1;
    public static final int TYPE_FOLDER_GAME = 2;

    /**
     * Caps how many folder rows are shown, whatever the size of the folder list.
     */
    private static final int MAX_FOLDER_ITEMS = 8;

    private static final String TAG = GameFolderAdapter.class.getName();


    public interface OnGameIdClickListener {
        void onGameIdClick(int gameId);
    }

    private OnGameIdClickListener listener;

    private List<GameAppInfo> installedGames;
    private List<GameFolderSummary> folders;

    /**
     * Cursor over the folder list, shared by every folder-row bind; -1 means none has been bound
     * yet, so the first bind yields 0.
     */
    private int position = -1;

    public GameFolderAdapter(List<GameAppInfo> installedGames, List<GameFolderSummary> folders) {
        if (installedGames == null) {
            // Only installedGames is required; folders may be null and is created on the first
            // appendFolders.
            throw new NullPointerException(TAG + "install data can not be null");
        }
        this.installedGames = installedGames;
        this.folders = folders;

    }

    /**
     * Appends to the list in place; when folders was null it starts a fresh list instead of using
     * the caller's.
     */
    public void appendFolders(List<GameFolderSummary> folders) {
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row. Because folder rows pull indices from the shared cursor, this shows the
     * next batch of folders rather than the same ones.
     */
    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 游戏集合类循环调用实现
     */
    private int nextFolderIndex() {
        // With 10 folders and 8 folder rows, the first pass binds indices 0 to 7 and the next pass
        // 8, 9, 0, 1 and so on to 5.
        if (++position >= folders.size()) {
            position = 0;
        }
        return position;
    }


    public void setOnGameClickListener(OnGameIdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_INSTALLED:
                View installView = LayoutInflater.from(context)
                        .inflate(R.layout.item_game_folder_install_game, parent, false);
                holder = new AppInfoHolder(installView);
                break;
            case TYPE_GUESS_TITLE:
                View titleView = LayoutInflater.from(context)
                        .inflate(R.layout.item_game_folder_guess_title, parent, false);
                holder = new ChangeBatchHolder(titleView);
                break;
            case TYPE_FOLDER_GAME:
                View packageView = LayoutInflater.from(context)
                        .inflate(R.layout.item_game_folder_game, parent, false);
                holder = new FolderSummaryHolder(packageView);
                break;
            default:
                throw new RuntimeException(TAG + "there is not type that matchs the type " + viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_INSTALLED:
                ((AppInfoHolder) holder).bind(installedGames.get(position));
                ((AppInfoHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageUtils.launchApp(v.getContext(), installedGames.get(position).getPackageName());
                    }
                });
                break;
            case TYPE_GUESS_TITLE:
                ((ChangeBatchHolder) holder).getBatchView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
                break;
            case TYPE_FOLDER_GAME:
                // The index is taken from the cursor, not from the position, so scrolling a folder
                // row out and back in can show a different folder.
                final int index = nextFolderIndex();
                ((FolderSummaryHolder) holder).bind(folders.get(index));

                if (listener != null) {
                    ((FolderSummaryHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onGameIdClick(folders.get(index).getGameId());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 installed and 5 folders give 3 + 6 = 9 rows; with 12 folders the cap
        // gives 3 + 9 = 12. With no folders the title row is left out as well.
        int count = installedGames.size();
        int folderSize = 0;
        if (folders != null && folders.size() != 0) {
            if (folders.size() < MAX_FOLDER_ITEMS)
                folderSize = folders.size() + 1;
            else
                folderSize = MAX_FOLDER_ITEMS + 1;
        }

        return count + folderSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Installed games take positions 0 to size - 1; with an empty installed list position 0 is
        // the title row.
        if (position <= installedGames.size() - 1) {
            return TYPE_INSTALLED;
        }

        if (position == installedGames.size()) {
            return TYPE_GUESS_TITLE;
        }

        return TYPE_FOLDER_GAME;
    }
}
