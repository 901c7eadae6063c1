/*
 * Shows a dialog that asks whether downloads may use a mobile connection, and records the answer
 * in NetworkUtils.mobileDownloadAllowed. Cancel, a tap outside and the back key all clear that
 * flag and close. Confirm either allows mobile downloads and refreshes all downloads, or acts on
 * the single task passed under the extra key network_key. A NetworkDialogCloseEvent posted on
 * EventBus closes the dialog from elsewhere, so registration runs from onCreate to onDestroy.
 */
package com.talritra.appstore.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.NetworkDialogCloseEvent;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NetWorkDialogActivity extends Activity implements View.OnClickListener {

    private TextView cancelButton;
    private TextView confirmButton;

    private FrameLayout outsideLayout;

    /**
     * Task passed in by the caller; null means the confirm button applies to all downloads.
     */
    private DownLoadInfo downloadInfo;

    //全部下载的任务、和下载ERROR的
    private ArrayList<DownLoadInfo> downloadList;
    //下载ERROR的数量
    private int initialCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        downloadInfo = (DownLoadInfo) getIntent().getSerializableExtra("network_key");
        setContentView(R.layout.activity_wifi_or_3g_switch);
        cancelButton = (TextView) findViewById(R.id.tv_switch_download_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_switch_download_confirm);
        outsideLayout = (FrameLayout) findViewById(R.id.fl_out);
        bindListeners();
        loadDownloadList();
    }


    /**
     * Snapshot of pending downloads and their error count, taken once at creation and compared
     * later by resumeDownloads.
     */
    private void loadDownloadList() {
        downloadList = DownloadManager.getInstance(BaseApplication.getInstance()).getPendingDownloads();
        initialCount = DownloadUtils.countErrorTasks(downloadList);
    }


    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_switch_download_cancel:
                NetworkUtils.mobileDownloadAllowed = false;
                finish();
                break;

            case R.id.tv_switch_download_confirm:
                // With no single task passed in, mobile downloads are allowed and all
                // downloads are refreshed; otherwise the passed task is handled.
                if (downloadInfo == null) {
                    NetworkUtils.mobileDownloadAllowed = true;
                    DownloadManager.getInstance(BaseApplication.getInstance()).refreshDownloads();
                } else {
                    applyDownloadAction();
                }
                finish();
                break;

            case R.id.fl_out:
                NetworkUtils.mobileDownloadAllowed = false;
                finish();
                break;
        }
    }


    public void onEventMainThread(NetworkDialogCloseEvent event) {
        // Clears the showing flag along with the permission, because the dialog closes here
        // without the user choosing.
        NetworkUtils.networkDialogShowing = false;
        NetworkUtils.mobileDownloadAllowed = false;
        finish();
    }

    /**
     * Stops all downloads only when the snapshot is non-empty and not every task in it was in
     * error; for example 5 pending with 2 errors stops all, while 3 pending with 3 errors does
     * nothing.
     */
    public void resumeDownloads() {
        if (downloadList == null || downloadList.size() == 0 || initialCount == downloadList.size()) {
            //condition donot change
        } else {
            DownloadManager.getInstance(BaseApplication.getInstance()).stopAllDownloads();
        }
    }

    public void applyDownloadAction() {
        // Any status other than these two does nothing beyond closing the dialog.
        switch (downloadInfo.status) {
            case 100:
                //deal with first download
                DownloadManager.getInstance(BaseApplication.getInstance()).startDownload(downloadInfo);
                break;

            case 104:
                //deal with pause download
                DownloadManager.getInstance(BaseApplication.getInstance()).pauseDownload(downloadInfo);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, not on key repeats, and still passes the key on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            NetworkUtils.mobileDownloadAllowed = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
