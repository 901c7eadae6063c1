/*
 * Grid cell for one game with icon, name and a download button whose label tracks download state.
 * createView inflates the layout and routes button and icon clicks to onClick. bindData stores the
 * game and reads its DownLoadInfo synchronously to set the label. onClick either runs the download
 * action or posts the game as a sticky event and starts the detail screen. As a DownloadManager
 * listener, onDownloadUpdated passes each matching update to scheduleUpdate, which replaces any
 * earlier pending update with the new one.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.fragment.GameDetailFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GameItemHolder extends BaseHolder<Game> implements View.OnClickListener, DownloadManager.DownloadListener {
	
	private Game game;
	
	/**
	 * After each scheduleUpdate this holds exactly the one runnable most recently handed on.
	 */
	private ArrayList<DownloadInfoRunnable> pendingTasks = new ArrayList<>();
	
	private ImageView iconView;
	private TextView nameView;
	private TextView downloadButton;
	
	/**
	 * The caller's context, used only to start the detail screen; inflation uses the application
	 * context instead.
	 */
	private Context context;
	
	public GameItemHolder(Context context) {
		this.context = context;
	}
	
	@Override
	protected View createView() {
		View view = View.inflate(BaseApplication.getContext(),
				R.layout.item_game_info_game, null);
		iconView = (ImageView)view.findViewById(R.id.iv_game_1);
		nameView = (TextView)view.findViewById(R.id.tv_game);
		downloadButton = (TextView)view.findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);
		iconView.setOnClickListener(this);
		return view;
	}
	
	@Override
	protected void bindData(Game game) {
		this.game = game;
		ImageLoader.displayImage(game.getIcon(), iconView, true);
		nameView.setText(game.getName());
		updateDownloadButton(DownloadUtils.getOrCreateDownloadInfo(game));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_download:
				DownloadUtils.handleDownloadAction(DownloadUtils.getOrCreateDownloadInfo(game));
				break;
			case R.id.iv_game_1:
				// Posted sticky so the event stays with EventBus and can be picked up by a
				// subscriber registered after the new screen starts.
				EventBus.getDefault().postSticky(new GameHolder(game));
				Intent intent = new Intent();
				intent.setClass(BaseApplication.getContext(), GameDetailFragment.class);
				context.startActivity(intent);
				break;
		}
	}
	
	/**
	 * Label-only counterpart to the full progress display: 100 and 105 show download, and
	 * in-progress codes show a percent. For example, 45 of 90 bytes gives "50" formatted into
	 * R.string.percent. Codes outside 100–110 leave the label unchanged.
	 */
	public void updateDownloadButton(DownLoadInfo downLoadInfo) {
		switch (downLoadInfo.status) {
			case 100:
			case 105:
				downloadButton.setText(R.string.download_list_download_btn);
				break;
			case 101:
				downloadButton.setText(R.string.wait);
				break;
			case 102:
			case 103:
			case 110:
				long countLength = downLoadInfo.totalLength;
				long downLoadLength = downLoadInfo.currentLength;
				String percent = (int) (downLoadLength * 1.0f / countLength * 100) + "";
				downloadButton.setText(AppUtils.getFormattedString(R.string.percent, percent));
				break;
			case 104:
				downloadButton.setText(R.string.continues);
				break;
			case 106:
				downloadButton.setText(R.string.install);
				// Clearing the flag mutates the shared DownLoadInfo, so other readers of the same
				// object see it as false afterwards.
				if (downLoadInfo.isCompleted) {
					downLoadInfo.isCompleted = false;
				}
				break;
			case 107:
				downloadButton.setText(R.string.continues);
				break;
			case 108:
				downloadButton.setText(R.string.open);
				break;
			case 109:
				downloadButton.setText(R.string.update_game_update);
				break;
		}
	}
	
	@Override
	public void onDownloadUpdated(DownLoadInfo downLoadInfo) {
		// With no game bound yet, every update passes; otherwise only updates for this game's
		// package name do.
		if (game == null || downLoadInfo.packageName.equals(game.getPackgename())) {
			scheduleUpdate(new DownloadInfoRunnable(downLoadInfo));
		}
	}
	
	/**
	 * Earlier runnables are removed from BaseApplication's handler before the new one is handed
	 * on, so an earlier one still queued there never runs and a burst of updates collapses to the
	 * latest.
	 */
	private void scheduleUpdate(DownloadInfoRunnable runnable) {
		for (DownloadInfoRunnable r : pendingTasks) {
			BaseApplication.getHandler().removeCallbacks(r);
		}
		pendingTasks.clear();
		pendingTasks.add(runnable);
		DownloadUtils.runOnUiThread(runnable);
	}
	
	/**
	 * One instance is made per update, so removeCallbacks can target an exact queued instance by
	 * identity.
	 */
	class DownloadInfoRunnable implements Runnable {
		
		private DownLoadInfo info;
		
		public DownloadInfoRunnable(DownLoadInfo info) {
			this.info = info;
		}
		
		@Override
		public void run() {
			updateDownloadButton(info);
		}
	}
}
