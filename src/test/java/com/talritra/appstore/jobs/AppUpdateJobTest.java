package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.activity.UpdateProgressActivity;
import com.talritra.appstore.view.dialog.UpdateDialog;
import com.talritra.appstore.view.fragment.SettingsFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** "check version" finds the stand-in's newer version, downloads it and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    @Test
    public void checkVersionDownloadsTheNewerAppAndInstallsIt() {
        Screens.startUp();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SubActivity settings = Screens.open(SettingsFragment.class, null);
        settings.findViewById(R.id.rl_check_update_version).performClick();
        Screens.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_checkout_update_confirm).performClick();

        Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(UpdateProgressActivity.class.getName(), next.getComponent().getClassName());
        UpdateProgressActivity progress = Robolectric.buildActivity(UpdateProgressActivity.class, next).setup().get();
        Screens.runServices();
        View install = progress.findViewById(R.id.rl_install_btn);
        Screens.waitFor("the downloaded update", () -> install.getVisibility() == View.VISIBLE);
        NotificationManager notifications = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getNotification(0) != null);

        progress.findViewById(R.id.tv_install_now).performClick();
        Intent installer = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals("qmyx_com.talritra.appstore_2.apk", apk.getName());
        assertTrue(apk.length() > 60 * 1024);
    }
}
