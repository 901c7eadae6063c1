/*
 * Lists games in a RecyclerView with one MyGameHolder per entry, wiring an uninstall button and an
 * optional row click. The adapter keeps the caller's list object itself, so changes the caller
 * makes show up on the next redraw. setGames swaps in another list and redraws every row.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.holder.MyGameHolder;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter2 extends RecyclerView.Adapter {

  private Context context;
  private List<Game> games;

  private GameClickListener listener;

  public interface GameClickListener {
    void onGameClick(Game game);
  }

  public void setOnGameClickListener(GameClickListener listener) {
    this.listener = listener;
  }

  public GameListAdapter2(Context context, List<Game> games) {
    this.context = context;
    this.games = games;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return MyGameHolder.create(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_game_list, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindGameHolder((MyGameHolder) holder, position);
  }

  private void bindGameHolder(MyGameHolder holder, int position) {
    final Game game = games.get(position);
    holder.bind(game);
    holder.getUninstallButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The uninstall button hands the game's package name to PackageUtils and works whether or
        // not a listener is set.
        PackageUtils.uninstallApp(context, game.getPackgename());
      }
    });
    // Only rows bound after setOnGameClickListener get a row click handler.
    if (listener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          listener.onGameClick(game);
        }
      });
    }
  }

  @Override public int getItemCount() {
    return games.size();
  }

  public void setGames(ArrayList<Game> list) {
    // Empties the old list object before dropping it, so anyone else holding that list sees it
    // cleared. When the same list is passed back, the clear is skipped so its data is not wiped.
    if (games != list && games.size() != 0) {
      games.clear();
    }
    games = list;
    notifyDataSetChanged();
  }
}
