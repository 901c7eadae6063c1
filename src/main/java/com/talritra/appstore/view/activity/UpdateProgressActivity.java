/*
 * Dialog-style activity for the self-update download. It reads a QmyxUpdateInfo from the
 * "qmyxUpdateInfo" extra and shows either the progress view or the finished-download buttons.
 * onCreate registers the activity with ActivityStack and as an UpdateManager listener, and
 * onDestroy removes it from both. Status updates arrive through onUpdate and are handed to
 * handleStatus. That method updates the progress, switches to the install buttons, or closes the
 * dialog. When the update is forced, leaving the dialog closes every activity.
 */
package com.talritra.appstore.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.activity.ActivityStack;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.download.UpdateListener;
import com.talritra.appstore.download.UpdateManager;
import com.talritra.appstore.service.AppUpdateService;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.InstallUtils;
import com.talritra.appstore.utils.PackageUtils;

/**
 * 更新活动
 */
public class UpdateProgressActivity extends Activity implements View.OnClickListener, UpdateListener {
    private TextView contentText;
    private TextView progressText;
    private ProgressBar progressBar;
    private RelativeLayout containerLayout;
    private RelativeLayout installButtonLayout;
    private RelativeLayout downloadButtonLayout;
    private TextView rateText;
    private QmyxUpdateInfo updateInfo;
    private RelativeLayout needUpdateInstallLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ActivityStack.getInstance().push(this);
        UpdateManager.getInstance().addListener(this);
        // The extra must be present. bindViews and updateButtons read updateInfo's fields right
        // away, so a missing extra throws.
        updateInfo = (QmyxUpdateInfo) getIntent().getSerializableExtra("qmyxUpdateInfo");
        bindViews();
        updateButtons();
    }

    private void updateButtons() {
        // Changes the views only for an already finished download. Otherwise the layout's progress
        // view stays in place until status updates arrive.
        if (updateInfo.isCompleted) {
            contentText.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.INVISIBLE);

            // A forced update shows only the install-or-exit buttons. An optional update shows the
            // regular install buttons.
            if (updateInfo.isForceToUpdate) {
                needUpdateInstallLayout.setVisibility(View.VISIBLE);
                downloadButtonLayout.setVisibility(View.INVISIBLE);
                installButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                needUpdateInstallLayout.setVisibility(View.INVISIBLE);
                downloadButtonLayout.setVisibility(View.INVISIBLE);
                installButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindViews() {
        this.findViewById(R.id.tv_confirm).setOnClickListener(this);
        this.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.findViewById(R.id.tv_later).setOnClickListener(this);
        this.findViewById(R.id.tv_install_now).setOnClickListener(this);
        this.findViewById(R.id.tv_needupdate_install_now).setOnClickListener(this);
        this.findViewById(R.id.tv_needupdate_exit_app).setOnClickListener(this);
        this.findViewById(R.id.tv_force_download_exit).setOnClickListener(this);

        contentText = (TextView) findViewById(R.id.tv_content);
        contentText.setText(AppUtils.getFormattedString(R.string.update_complete_info,
                "" + updateInfo.versionName));

        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        downloadButtonLayout = ((RelativeLayout) findViewById(R.id.rl_download_btn));
        installButtonLayout = (RelativeLayout) findViewById(R.id.rl_install_btn);
        needUpdateInstallLayout = (RelativeLayout) findViewById(R.id.rl_needupdate_install_btn);
        rateText = (TextView) findViewById(R.id.tv_rate);

        // A forced download offers only an exit button, not the layout with the cancel and later
        // buttons.
        if (updateInfo.isForceToUpdate) {
            findViewById(R.id.rl_not_force_download).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_force_download_exit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_not_force_download).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_force_download_exit).setVisibility(View.INVISIBLE);
        }

        // A touch outside the dialog does not close it, so a button has to be used.
        setFinishOnTouchOutside(false);
    }


    @Override
    public void onClick(View v) {
        // Every case except install ends at the finish() below. Install returns early, so the
        // dialog stays open while the installer runs.
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (updateInfo.isForceToUpdate) {
                    ActivityStack.getInstance().finishAll();
                }
                break;
            case R.id.tv_cancel:
                // A running AppUpdateService receives this update's info with key_download_action
                // 4 before the dialog closes.
                if (AppUtils.isServiceRunning(this, AppUpdateService.class.getName())) {
                    Intent i = new Intent(UpdateProgressActivity.this, AppUpdateService.class);
                    i.putExtra("qmyxUpdateInfo", updateInfo);
                    i.putExtra("key_download_action", 4);
                    startService(i);
                }
                if (updateInfo.isForceToUpdate) {
                    ActivityStack.getInstance().finishAll();
                }
                break;
            case R.id.tv_install_now:
            case R.id.tv_needupdate_install_now:
                // Clears notification 0 before the install starts.
                InstallUtils.cancelNotification(this, 0);
                startInstall();
                return;
            case R.id.tv_force_download_exit:
            case R.id.tv_needupdate_exit_app:
                ActivityStack.getInstance().finishAll();
                break;
        }
        finish();
    }

    @Override
    public void onUpdate(final QmyxUpdateInfo update) {
        // Listener callbacks are passed through DownloadUtils.runOnUiThread, because handleStatus
        // changes views.
        DownloadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleStatus(update);
            }
        });
    }


    public void handleStatus(final QmyxUpdateInfo info) {
        // Statuses 103 and 104 update the progress the same way. For example, progress 42 shows
        // "42%" and sets the bar to 42. Statuses 105 and 107 close the dialog, and 106 switches to
        // the completed layout. Any other status is ignored.
        switch (info.status) {
            case 103:
                progressText.setText(info.progress + "%");
                progressBar.setProgress(info.progress);
                rateText.setText(AppUtils.formatFileSize(info.downloadSpeed, true)
                        + "/s");
                break;
            case 104:
                progressText.setText(info.progress + "%");
                progressBar.setProgress(info.progress);
                rateText.setText(AppUtils.formatFileSize(info.downloadSpeed, true)
                        + "/s");
                break;
            case 105:
                finish();
                break;
            case 106:
                contentText.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.INVISIBLE);
                // Reads the version name and the force flag from updateInfo, the intent's copy,
                // not from the incoming info.
                contentText.setText(AppUtils.getFormattedString(R.string.update_complete_info, updateInfo.versionName));
                if (updateInfo.isForceToUpdate) {
                    needUpdateInstallLayout.setVisibility(View.VISIBLE);
                    downloadButtonLayout.setVisibility(View.INVISIBLE);
                    installButtonLayout.setVisibility(View.INVISIBLE);
                } else {
                    needUpdateInstallLayout.setVisibility(View.INVISIBLE);
                    downloadButtonLayout.setVisibility(View.INVISIBLE);
                    installButtonLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 107:
                finish();
                break;
        }
    }

    /**
     * Hands PackageUtils.installApk the APK path built from updateInfo.currentVersion, together
     * with a fixed name and a fixed package name.
     */
    private void startInstall() {
        DownLoadInfo info = new DownLoadInfo();
        info.name = "17168";
        info.savePath = FileUtils.getApkFilePath(updateInfo.currentVersion);
        info.packageName = "com.talritra.appstore";
        PackageUtils.installApk(this, info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the stack and the listener list, so UpdateManager stops
        // calling it after it is gone.
        ActivityStack.getInstance().finishActivity(this);
        UpdateManager.getInstance().removeListener(this);
    }

}
