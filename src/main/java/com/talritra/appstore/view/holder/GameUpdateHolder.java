/*
 * Binds one row of the game update list and keeps its download controls in step with download
 * state. bind fills the static fields, converts the info to a Game stored in the game field, and
 * starts LoadGameTask, which fetches the DownLoadInfo on a background thread and applies it
 * through updateStatus. DownloadManager updates reach onDownloadUpdated and are posted to the UI
 * thread; they are applied only when their package name is empty or matches the bound game. The
 * game field is the shared state both paths check, so they can drop results meant for a game the
 * reused row no longer shows.
 */
package com.talritra.appstore.view.holder;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.GameUpdateAdapter;
import com.talritra.appstore.view.widget.RoundImageViewByXfermode;
import com.talritra.appstore.view.widget.UpdateTextView;

public class GameUpdateHolder extends RecyclerView.ViewHolder implements DownloadManager.DownloadListener {

    /**
     * Holds the map of expanded states keyed by game id, which the intro view's listener writes
     * to.
     */
    private GameUpdateAdapter adapter;
    /**
     * The game of the latest bind. It is replaced on every bind, compared by reference in
     * LoadGameTask and by package name in onDownloadUpdated.
     */
    private Game game;
    private RoundImageViewByXfermode iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView oldVersionView;
    private TextView newVersionView;
    private TextView updateButton;
    private UpdateTextView introView;

    private RelativeLayout sizeLayout;
    private RelativeLayout progressLayout;
    private TextView percentView;
    private TextView speedView;
    private ProgressBar progressBar;
    private ImageView giftView;

    public GameUpdateHolder(GameUpdateAdapter adapter,View itemView, RoundImageViewByXfermode iconView, TextView nameView, TextView sizeView, TextView oldVersionView, TextView newVersionView, TextView updateButton, UpdateTextView introView,RelativeLayout sizeLayout, RelativeLayout progressLayout, TextView percentView, TextView speedView, ProgressBar progressBar, ImageView giftView) {
        super(itemView);
        this.adapter = adapter;
        this.iconView = iconView;
        this.nameView = nameView;
        this.sizeView = sizeView;
        this.oldVersionView = oldVersionView;
        this.newVersionView = newVersionView;
        this.updateButton = updateButton;
        this.introView = introView;
        this.sizeLayout = sizeLayout;
        this.progressLayout = progressLayout;
        this.percentView = percentView;
        this.speedView = speedView;
        this.giftView = giftView;
        this.progressBar = progressBar;
    }

    public static GameUpdateHolder create(View itemView,GameUpdateAdapter adapter){
        RoundImageViewByXfermode iconView = (RoundImageViewByXfermode) itemView.findViewById(R.id.iv_update_game_icon);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_update_game_name);
        TextView sizeView = (TextView) itemView.findViewById(R.id.tv_update_game_size);
        TextView oldVersionView = (TextView) itemView.findViewById(R.id.tv_my_game_old_version);
        TextView newVersionView = (TextView) itemView.findViewById(R.id.tv_my_game_new_version);
        TextView updateButton = (TextView) itemView.findViewById(R.id.btn_update_game_update);
        UpdateTextView introView = (UpdateTextView) itemView.findViewById(R.id.mtv_update_game_introduce);
        RelativeLayout sizeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_update_size);
        RelativeLayout progressLayout = (RelativeLayout) itemView.findViewById(R.id.rl_process);
        TextView percentView = (TextView) itemView.findViewById(R.id.tv_percent_download);
        TextView speedView = (TextView) itemView.findViewById(R.id.tv_speed_download);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_game_download);
        ImageView giftView = (ImageView) itemView.findViewById(R.id.iv_game_gift);
        return new GameUpdateHolder(adapter,itemView,iconView,nameView,sizeView,oldVersionView,newVersionView,updateButton,introView,sizeLayout,progressLayout,percentView,speedView,progressBar,giftView);
    }

    public void bind(final GameUpdateInfo info){
        ImageLoader.loadImage(info.icon, iconView,true);
        // The gift icon is shown only when info.gift is set; GONE also removes its space.
        giftView.setVisibility(info.gift?View.VISIBLE:View.GONE);
        nameView.setText(info.name);
        //设置大小
        sizeView.setText(Formatter.formatFileSize(BaseApplication.getInstance(), info.gameSize));
        oldVersionView.setText(info.curVer);
        newVersionView.setText(info.newVer);
        introView.setText(info.verInfo);

        // The Game must be set before startLoadTask, because the task copies this field when it is
        // constructed.
        game = PackageUtils.toGame(info);
        startLoadTask();

        // Each expand or collapse is written to the adapter's map under this game's id.
        // setExpanded applies a stored state back to the view.
        introView.setOnExpandListener(new UpdateTextView.OnExpandListener() {
            @Override
            public void onExpand(boolean isExpand) {
                adapter.getCheckedStates().put(info.gameId, isExpand);
            }
        });
    }

    public void setExpanded(boolean expanded) {
        introView.setUpExpand(expanded);
    }

    public TextView getUpdateButton() {
        return updateButton;
    }

    public UpdateTextView getIntroView() {
        return introView;
    }

    /**
     * Each call loads the state of the game the holder is bound to now.
     */
    public void startLoadTask(){
        // An AsyncTask instance can execute only once, so a fresh task is created on every call.
        new LoadGameTask().execute();
    }

    /**
     * 后台加载下载信息并刷新下载状态
     */
    private class LoadGameTask extends AsyncTask<Void,Void,DownLoadInfo> {
        /**
         * This is read when startLoadTask constructs the task, so a later bind that replaces game
         * does not change which game this task loads.
         */
        private final Game boundGame = game;

        @Override
        protected DownLoadInfo doInBackground(Void... params) {
            return loadDownloadInfo(params); 
        }

        @Override
        protected void onPostExecute(DownLoadInfo downLoadInfo) {
            showResult(downLoadInfo);
        }

        protected DownLoadInfo loadDownloadInfo(Void... params){
            return DownloadUtils.getOrCreateDownloadInfo(boundGame);
        }
        protected void showResult(DownLoadInfo downLoadInfo){
            super.onPostExecute(downLoadInfo);
            // If the row was rebound while the task ran, game now refers to another object. The
            // stale result is then dropped instead of painting another game's state.
            if (boundGame != game) {
                return;
            }
            updateStatus(downLoadInfo);
        }
    }

    @Override
    public void onDownloadUpdated(final DownLoadInfo info) {
        // The view changes are handed to DownloadUtils.runOnUiThread rather than run on the
        // calling thread.
        DownloadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An info with an empty package name is applied to any row. Otherwise its package
                // must match the game bound when the runnable runs, which may differ from when the
                // update arrived.
                if (TextUtils.isEmpty(info.packageName)
                        || info.packageName.equals(game.getPackgename())) {
                    updateStatus(info);
                }
            }
        });
    }

    /**
     * 下载状态
     */
    public void updateStatus(DownLoadInfo info){
        // Maps info.status to the button label and to which of the size row and progress row is
        // visible. INVISIBLE keeps the hidden row's space.
        long totalLength = info.totalLength;
        long currentLength = info.currentLength;
        //百分比
        int percent = (int) (currentLength * 1.0f / totalLength * 100.0f);
        switch (info.status) {
            case 100:
            case 105:
                updateButton.setText(R.string.download);
                sizeLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;

            // This status shows progress with a waiting label where the speed would be.
            case 101:
                updateButton.setText(R.string.wait);
                sizeLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                percentView.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                // Both max and progress are narrowed to int for the ProgressBar.
                progressBar.setMax((int) totalLength);
                progressBar.setProgress((int) currentLength);
                // 如果处于等待态,则进度显示等待中
                speedView.setText(R.string.waitunit);
                break;

            case 102:
            case 103:
            case 110:
                updateButton.setText(R.string.pause);
                sizeLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                percentView.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) totalLength);
                progressBar.setProgress((int) currentLength);
                // 重试或其他
                if (info.retryCount > 0) {
                    speedView.setText(AppUtils.getFormattedInt(
                            R.string.retry_count, info.retryCount));
                } else {
                    speedView.setText(AppUtils.getFormattedString(R.string.speed, Formatter.formatFileSize(BaseApplication.getInstance(), info.downloadSpeed)));
                }
                break;

            case 104:
                updateButton.setText(R.string.continues);
                sizeLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                percentView.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
                progressBar.setMax((int) totalLength);
                progressBar.setProgress((int) currentLength);
                // 暂停
                speedView.setText(R.string.paused);
                // 判断是否弹出toast
                if (info.isToast) {
                    // isToastOnece is cleared after the first toast, so later updates carrying the
                    // same info object do not toast again. The time-out text below is still set
                    // each time.
                    if (info.isToastOnece) {
                        info.isToastOnece = false;
                        ToastUtils.showToast(BaseApplication.getInstance(),
                                R.string.toast_connected_fail);// 链接服务器失败
                    }
                    // 连接超时
                    speedView.setText(R.string.connected_time_out);
                }
                break;

            case 106:
                updateButton.setText(R.string.install);
                sizeLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                // Clears isCompleted on the passed info object when this row shows it as
                // installable.
                if (info.isCompleted) {
                    info.isCompleted = false;
                }
                break;

            case 107:
                updateButton.setText(R.string.error);
                sizeLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;

            case 109:
                updateButton.setText(R.string.update_game_update);
                sizeLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;

            // Any other status leaves the row as it was.
            default:
                break;
        }
    }
}
