/*
 * Shows one game row with its icon, name, counts, size, blurb and live download state. bind fills
 * the static fields, resets the row to its normal layout and starts an AsyncTask. That task looks
 * up or creates the game's DownLoadInfo off the UI thread and passes it to updateStatus. As a
 * DownloadManager listener, onDownloadUpdated filters updates by package name and hands
 * updateStatus to DownloadUtils.runOnUiThread. The game field is shared by bind, the task and the
 * listener; the task compares against it to discard results for a game the row no longer shows.
 */
package com.talritra.appstore.view.holder;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.ToastUtils;

public class GameDownloadViewHolder extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {
	
	ImageView iconView;
	
	TextView nameView;
	
	TextView downloadCountView;
	
	TextView sizeView;
	
	TextView descView;
	
	TextView downloadButton;
	
	RelativeLayout normalLayout;
	
	RelativeLayout progressLayout;
	TextView percentView;
	TextView speedView;
	ProgressBar progressBar;
	
	ImageView giftView;
	
	/**
	 * The game currently bound; null until the first bind, and replaced on every rebind.
	 */
	private Game game;
	
	public GameDownloadViewHolder(View itemView,
			ImageView iconView,
			TextView nameView,
			TextView downloadCountView,
			TextView sizeView,
			TextView descView,
			TextView downloadButton,
			RelativeLayout normalLayout,
			RelativeLayout progressLayout,
			TextView percentView,
			TextView speedView,
			ProgressBar progressBar,
			ImageView giftView) {
		super(itemView);
		this.iconView = iconView;
		this.nameView = nameView;
		this.downloadCountView = downloadCountView;
		this.sizeView = sizeView;
		this.descView = descView;
		this.downloadButton = downloadButton;
		this.normalLayout = normalLayout;
		this.progressLayout = progressLayout;
		this.percentView = percentView;
		this.speedView = speedView;
		this.progressBar = progressBar;
		this.giftView = giftView;
	}
	
	/**
	 * Each child view is found by id once here, so binding and status updates never search the
	 * tree.
	 */
	public static GameDownloadViewHolder create(View itemView) {
		ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_category_detail_icon);
		ImageView giftView = (ImageView)itemView.findViewById(R.id.iv_game_gift);
		TextView nameView = (TextView)itemView.findViewById(R.id.tv_category_detail_name);
		TextView downloadCountView = (TextView)itemView.findViewById(R.id.tv_category_detail_quantity);
		TextView sizeView = (TextView)itemView.findViewById(R.id.tv_category_detail_size);
		TextView descView = (TextView)itemView.findViewById(R.id.tv_category_detail_desc);
		TextView downloadButton = (TextView)itemView.findViewById(R.id.btn_category_detail_download);
		RelativeLayout normalLayout = (RelativeLayout)itemView.findViewById(R.id.rl_category_detail_view);
		RelativeLayout progressLayout = (RelativeLayout)itemView.findViewById(R.id.rl_process);
		TextView percentView = (TextView)itemView.findViewById(R.id.tv_percent_download);
		TextView speedView = (TextView)itemView.findViewById(R.id.tv_speed_download);
		ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.pb_game_download);
		return new GameDownloadViewHolder(itemView,
				iconView,
				nameView,
				downloadCountView,
				sizeView,
				descView,
				downloadButton,
				normalLayout,
				progressLayout,
				percentView,
				speedView,
				progressBar,
				giftView);
	}
	
	public void bind(Game game) {
		// Resetting to the normal layout stops a recycled row from showing the previous game's
		// progress until the new status arrives.
		normalLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		this.game = game;
		ImageLoader.displayImage(game.getIcon(), iconView, true);
		giftView.setVisibility(game.isGift() ? View.VISIBLE : View.GONE);
		nameView.setText(game.getName());
		downloadCountView.setText(AppUtils.formatDownloadCount(game.getDownloadCount()));
		sizeView.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
		descView.setText(game.getEditorRecommend());
		startDownloadTask();
	}
	
	/**
	 * Exposed so callers can attach click handling; the holder sets no listener on it itself.
	 */
	public TextView getDownloadButton() {
		return downloadButton;
	}

	public void startDownloadTask() {
		// Captured so the background lookup and the staleness check both refer to the game that
		// was bound when the task started.
		final Game boundGame = game;
		// The raw AsyncTask works on Object values, so doInBackground and onPostExecute only cast
		// and delegate to the typed helpers below.
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return loadDownloadInfo((Void[])params);
			}

			@Override
			protected void onPostExecute(Object obj) {
				postResult((DownLoadInfo) obj);
			}

			protected DownLoadInfo loadDownloadInfo(Void... params) {
				return DownloadUtils.getOrCreateDownloadInfo(boundGame);
			}

			protected void postResult(DownLoadInfo downLoadInfo) {
				super.onPostExecute(downLoadInfo);
				if (boundGame != game) {
					return;
				}
				updateStatus(downLoadInfo);
			}
		};
		// If the row is rebound before this finishes, the result for the older game is dropped.
		task.execute(new Void[0]);
	}
	
	/**
	 * Turns a status code into a button label and picks which layout is visible. Codes 101, 102,
	 * 103, 104 and 110 show the progress layout with percent and bar. Codes 100, 105, 106, 107,
	 * 108 and 109 show the normal layout. Any other code leaves every view unchanged.
	 */
	public void updateStatus(DownLoadInfo downLoadInfo) {
		long countLength = downLoadInfo.totalLength;
		long downLoadLength = downLoadInfo.currentLength;
		// Float division then truncation: 30 of 120 bytes gives 0.25 * 100 = 25. When totalLength
		// is 0 the division yields NaN or infinity, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		int percent = (int) (downLoadLength * 1.0f / countLength * 100);
		switch (downLoadInfo.status) {
			case 100:
			case 105:
				downloadButton.setText(R.string.download);
				normalLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				break;
			case 101:
				downloadButton.setText(R.string.wait);
				normalLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				percentView.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
				// The bar uses raw byte counts as max and progress, so it does not depend on the
				// percent computed above.
				progressBar.setMax((int) countLength);
				progressBar.setProgress((int) downLoadLength);
				speedView.setText(R.string.waitunit);
				break;
			case 102:
			case 103:
			case 110:
				downloadButton.setText(R.string.pause);
				normalLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				percentView.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
				progressBar.setMax((int) countLength);
				progressBar.setProgress((int) downLoadLength);
				// While retries are counted, the retry count replaces the speed text.
				if (downLoadInfo.retryCount > 0) {
					speedView.setText(AppUtils.getFormattedInt(R.string.retry_count, downLoadInfo.retryCount));
				} else {
					speedView.setText(AppUtils.getFormattedString(R.string.speed,
							Formatter.formatFileSize(BaseApplication.getContext(), downLoadInfo.downloadSpeed)));
				}
				break;
			case 104:
				downloadButton.setText(R.string.continues);
				normalLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				percentView.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
				progressBar.setMax((int) countLength);
				progressBar.setProgress((int)downLoadLength);
				speedView.setText(R.string.paused);
				// isToast replaces the paused text on every update, but isToastOnece is cleared on
				// the first one. That shared DownLoadInfo therefore raises the toast only once,
				// however often updates repeat.
				if (downLoadInfo.isToast) {
					if (downLoadInfo.isToastOnece) {
						downLoadInfo.isToastOnece = false;
						ToastUtils.showToast(BaseApplication.getContext(), R.string.toast_connected_fail);
					}
					speedView.setText(R.string.connected_time_out);
				}
				break;
			case 106:
				downloadButton.setText(R.string.install);
				normalLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				break;
			case 107:
				downloadButton.setText(R.string.continues);
				normalLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				break;
			case 108:
				downloadButton.setText(R.string.open);
				normalLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				// Clears the flag on the shared DownLoadInfo, so later readers of the same object
				// see it as false.
				if (downLoadInfo.isCompleted) {
					downLoadInfo.isCompleted = false;
				}
				break;
			case 109:
				downloadButton.setText(R.string.update_game_update);
				normalLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				break;
		}
	}
	
	@Override
	public void onDownloadUpdated(final DownLoadInfo downLoadInfo) {
		// Only updates whose package name matches the bound game are applied. The view work is
		// wrapped in a Runnable and handed to DownloadUtils.runOnUiThread rather than done on the
		// calling thread.
		if (downLoadInfo.packageName.equals(game.getPackgename())) {
			DownloadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateStatus(downLoadInfo);
				}
			});
		}
	}
	
}
