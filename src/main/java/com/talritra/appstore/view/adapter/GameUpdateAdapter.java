/*
 * Shows game updates in a RecyclerView, mixing title rows (entries whose type is 1) with game
 * rows, and offers ignoring an update, starting one update or starting all of them. Game rows
 * register their holder as a DownloadManager listener and remember it in holders. Each row's
 * expanded state is kept in checkedStates by game id, so it survives recycling. Ignoring an update
 * saves it to the database, drops it from the list and posts an UpdateInfoHolder event, while
 * checkPackageVersion posts a GameUpdatedEvent.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.GameUpdatedEvent;
import com.talritra.appstore.api.event.UpdateInfoHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.holder.GameUpdateHolder;
import com.talritra.appstore.view.holder.GameUpdateTitleHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int TYPE_GAME = 0;
  private static final int TYPE_TEXT = 1;
  private ArrayList<GameUpdateInfo> updates;

  private OnGameClickListener listener;

  /**
   * Holds every game holder that has been bound at least once, without duplicates, and is exposed
   * through getHolders.
   */
  private List<GameUpdateHolder> holders = new LinkedList<>();

  /**
   * Keyed by gameId rather than position, so expansion follows the game when rows move; a missing
   * key reads as false, meaning collapsed.
   */
  private  SparseBooleanArray checkedStates = new SparseBooleanArray();

  public GameUpdateAdapter(ArrayList<GameUpdateInfo> updates) {
    this.updates = updates;
  }

  public void setListener(OnGameClickListener listener) {
    this.listener = listener;
  }

  public interface OnGameClickListener {
    void onGameClick(Game game);
  }

  public SparseBooleanArray getCheckedStates() {
    return checkedStates;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    Context context = parent.getContext();
    View view;
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_GAME:
        view = LayoutInflater.from(context).inflate(R.layout.item_update_game_list, parent, false);
        holder = GameUpdateHolder.create(view, this);
        break;
      case TYPE_TEXT:
        view = LayoutInflater.from(context).inflate(R.layout.item_update_game_text, parent, false);
        holder = GameUpdateTitleHolder.create(view);
        break;
      default:
        throw new RuntimeException(
            "There is no type that matches the type "
                + viewType
                + " + make sure your using types correctly");
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

    switch (getItemViewType(position)) {

      case TYPE_GAME:
        GameUpdateHolder gameHolder = (GameUpdateHolder) holder;
        if (!holders.contains(gameHolder)) {
          holders.add(gameHolder);
        }
        DownloadManager.getInstance(BaseApplication.getAppContext())
            .addListener(gameHolder);
        gameHolder.bind(updates.get(position));
        final GameUpdateInfo update = updates.get(position);
        // Expansion is restored from the game id, so a recycled holder does not keep the previous
        // row's state.
        gameHolder.setExpanded(checkedStates.get(update.gameId));
        gameHolder.getIntroView().getIgnore().setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            update.isIgnore = true;
            update.id = update.packgename;
            DatabaseManager.getInstance(BaseApplication.getAppContext()).saveGameUpdateInfo(update);
            // Removal is by object through equals. The handler captured the item, not its
            // position, so it still finds the right entry if rows have shifted since binding.
            updates.remove(update);
            // The event is posted only while at least one entry remains; removing the last entry
            // posts nothing.
            if (updates.size() != 0){
              EventBus.getDefault().post(new UpdateInfoHolder(update));
            }
            checkedStates.put(update.gameId, false);
            // The whole list is rebound because the removal shifts every later position.
            notifyDataSetChanged();
          }
        });
        if (listener != null){
          // Row clicks are wired only when a listener was set before this bind; a listener set
          // later affects only rows bound afterwards.
          gameHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Game game = PackageUtils.toGame(update);
              listener.onGameClick(game);
            }
          });
        }
        gameHolder.getUpdateButton().setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Game game = PackageUtils.toGame(update);
            // The download info from getOrCreateDownloadInfo has its URL and version refreshed
            // from the update before handleDownloadAction runs.
            DownLoadInfo downLoadInfo =
                DownloadUtils.getOrCreateDownloadInfo(game);
            downLoadInfo.downloadUrl = game.getDownloadUrl();
            downLoadInfo.version = game.getCurVer();
            DownloadUtils.handleDownloadAction(downLoadInfo);
          }
        });
        break;
      case TYPE_TEXT:
        ((GameUpdateTitleHolder) holder).bind(updates.get(position));
        break;
      default:
        break;
    }
  }

  @Override
  public int getItemCount() {
    return updates.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 1 marks a title row; any other type value renders as a game row.
    return updates.get(position).type == 1 ? TYPE_TEXT : TYPE_GAME;
  }

  /**
   * The previously held list is cleared before the adapter switches to the new one, so a caller
   * still holding the old list sees it empty.
   */
  public void replaceUpdates(ArrayList<GameUpdateInfo> updates) {
    this.updates.clear();
    this.updates = updates;
    notifyDataSetChanged();
  }

  public void startAllDownloads(){
    for (GameUpdateInfo updateInfo : updates) {
      if (updateInfo.type != 1){
        if (DownloadManager.getInstance(BaseApplication.getAppContext())
            .containsDownloadInfo(updateInfo.id)) {
          DownLoadInfo existed =
              DownloadManager.getInstance(BaseApplication.getAppContext()).getDownloadInfo(updateInfo.packgename);
          // Already downloaded: install instead of downloading again
          if (existed.status == 106) {
            DownloadUtils.installDownloadedFile(existed);
            continue;
          }
        }
        DownLoadInfo downLoadInfo = PackageUtils.toDownLoadInfo(updateInfo);
        DownloadManager.getInstance(BaseApplication.getAppContext()).startDownload(downLoadInfo);
      }
    }
  }

  public List<GameUpdateHolder> getHolders() {
    return holders;
  }

  /**
   * Posts a GameUpdatedEvent for each entry with this package whose newVer is not newer than the
   * given version. Entries without a newVer are skipped.
   */
  public void checkPackageVersion(String packName, String version){
    for (GameUpdateInfo updateInfo : updates) {
      if (updateInfo.newVer == null) {
        continue;
      }
      if (updateInfo.packgename.equals(packName)) {
        if (!AppUtils.isNewerVersion(updateInfo.newVer, version)) {
          EventBus.getDefault().post(new GameUpdatedEvent());
        }
      }
    }
  }
}
