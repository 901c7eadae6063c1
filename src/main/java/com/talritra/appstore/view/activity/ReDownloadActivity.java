/*
 * Asks whether to download again a task whose file is gone, using the dialog_file_deleted layout
 * and the task passed under the extra key downloadinfo. Confirm restarts the task from zero;
 * cancel, a tap outside and the back key only close the dialog.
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
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;

public class ReDownloadActivity extends Activity implements View.OnClickListener {

    private TextView cancelButton;
    private TextView confirmButton;
    private FrameLayout outsideLayout;

    private DownLoadInfo downloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, as window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_deleted);
        downloadInfo = (DownLoadInfo) getIntent().getSerializableExtra("downloadinfo");
        cancelButton = (TextView) findViewById(R.id.tv_download_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_re_download_confirm);
        outsideLayout = (FrameLayout) findViewById(R.id.fl_out);
        bindListeners();
    }


    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //start downloading again
            case R.id.tv_re_download_confirm:

                //clean downloadInfo fields, such as currentLength..
                downloadInfo.totalLength = 0;
                downloadInfo.currentLength = 0;
                downloadInfo.ranges = null;
                downloadInfo.isReDownload = true;
                //removeDownloadInfo, and then startDownload
                DownloadManager.getInstance(BaseApplication.getInstance()).removeDownloadInfo(downloadInfo.id);
                DownloadManager.getInstance(BaseApplication.getInstance()).startDownload(downloadInfo);
                finish();
                break;

            case R.id.fl_out:
                finish();
                break;

            case R.id.tv_download_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes on the first back event only and still hands the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
