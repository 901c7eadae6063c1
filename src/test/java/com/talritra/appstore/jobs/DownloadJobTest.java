package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.dialog.ConfirmDialog;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A game's download button downloads its APK from the stand-in, the first install asks first, and the
 * installed-packages page lists, installs and deletes the APK.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Test
    public void downloadButtonDownloadsTheApkAndInstallsItAfterTheFirstInstallPrompt() {
        Screens.startUp();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PrefsHelper.saveBoolean(BaseApplication.getInstance(), false, "only_wifi_download");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        args.putInt("specialID", 1);
        SubActivity activity = Screens.open(SpecialDetailFragment.class, args);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_special_detail);
        Screens.waitFor("the special's games", () -> list.getChildCount() > 2);
        TextView button = (TextView) list.getChildAt(2).findViewById(R.id.btn_special_detail_download);
        Screens.waitFor("the download button", () -> "下载".contentEquals(button.getText()));

        button.performClick();
        Screens.runServices();
        Screens.waitFor("the first-install prompt", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("安装", button.getText().toString());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_update_game_confirm).performClick();

        Intent installer = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertTrue(apk.getName().startsWith("qmyx_com.example.game.yunhai.qmyx_1001_"));
        DownLoadInfo record = DownloadManager.getInstance(BaseApplication.getInstance()).getDownloadInfos()
                .get("com.example.game.yunhai.qmyx");
        assertEquals(106, record.downloaded);
        assertTrue(apk.length() > 20000);
        assertEquals(record.totalLength, apk.length());

        // Me → 安装包 lists the APK as its package reads, installs it, and shows the empty view once it is deleted.
        main.get().findViewById(R.id.tab_me).performClick();
        main.get().findViewById(R.id.tv_my_install_package).performClick();
        SubActivity packages = Screens.next(main.get());
        RecyclerView rows = (RecyclerView) packages.findViewById(R.id.rv_installation_package);
        Screens.waitFor("the downloaded package", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("云海仙途", ((TextView) row.findViewById(R.id.tv_my_installation_package_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_my_installation_package_version)).getText().toString().contains("2.2.6"));
        assertEquals(96, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_my_installation_package_icon)).getDrawable()).getBitmap().getWidth());
        row.findViewById(R.id.tv_my_installation_package_install).performClick();
        assertEquals(apk.getPath(), shadowOf(BaseApplication.getInstance()).getNextStartedActivity().getData().getPath());
        row.findViewById(R.id.tv_my_installation_package_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_apk_confirm).performClick();
        Screens.waitFor("the empty view", () -> packages.findViewById(R.id.rl_empty_installation_package).getVisibility() == View.VISIBLE);
        assertFalse(apk.exists());
        main.pause().stop().destroy();
    }
}
