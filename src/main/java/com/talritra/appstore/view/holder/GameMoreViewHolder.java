/*
 * Shows a titled row containing a grid of related games. bind sets the title and gives the grid a
 * new GameListAdapter4 built from the game's related list. startDownloads and cancelDownloads add
 * or remove each grid cell's GameItemHolder as a DownloadManager listener, so the cells receive
 * download progress only between those two calls.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.view.adapter.GameListAdapter4;
import com.talritra.appstore.view.widget.MyGridView;

import java.util.List;

public class GameMoreViewHolder extends RecyclerView.ViewHolder {
	
	private TextView titleView;
	private MyGridView gridView;
	
	/**
	 * Null until the first bind; each bind replaces it, dropping the previous adapter and its
	 * holders.
	 */
	public GameListAdapter4 adapter;
	
	public GameMoreViewHolder(View itemView, TextView titleView, MyGridView gridView) {
		super(itemView);
		this.titleView = titleView;
		this.gridView = gridView;
	}
	
	public static GameMoreViewHolder create(View itemView) {
		TextView titleView = (TextView)itemView.findViewById(R.id.tv_game_name);
		MyGridView gridView = (MyGridView)itemView.findViewById(R.id.mgv_game_more);
		return new GameMoreViewHolder(itemView, titleView, gridView);
	}
	
	public void bind(Context context, Game game) {
		titleView.setText(game.getName());
		adapter = new GameListAdapter4(context, game.getGameMore());
		gridView.setAdapter(adapter);
	}
	
	public void startDownloads() {
		// Before any bind, or when the adapter has no holders yet, nothing is registered.
		if (adapter != null) {
			List<GameItemHolder> holders = adapter.getHolders();
			if (holders.size() == 0) {
				return;
			}
			for (GameItemHolder holder : holders) {
				DownloadManager.getInstance(BaseApplication.getContext()).addListener(holder);
			}
			// The grid is refreshed after registering, so the cells redraw with current data now
			// that they listen again.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Mirror of startDownloads; no refresh is needed because no update reaches the cells once they
	 * are removed.
	 */
	public void cancelDownloads() {
		if (adapter != null) {
			List<GameItemHolder> holders = adapter.getHolders();
			if (holders.size() == 0) {
				return;
			}
			for (GameItemHolder holder : holders) {
				DownloadManager.getInstance(BaseApplication.getContext()).removeListener(holder);
			}
		}
	}
}
