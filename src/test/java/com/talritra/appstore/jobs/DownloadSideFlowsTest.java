package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.receiver.AppChangeReceiver;
import com.talritra.stub.BackendStub;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

/** J7's side flows: the system's package broadcasts, the mobile-data prompt, a lost APK and deleting tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class DownloadSideFlowsTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    private static DownloadManager downloads() {
        return DownloadManager.getInstance(BaseApplication.getInstance());
    }

    private static void startUp(boolean wifiOnly) {
        Screens.startUp();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PrefsHelper.saveBoolean(BaseApplication.getInstance(), wifiOnly, "only_wifi_download");
        PrefsHelper.saveBoolean(BaseApplication.getInstance(), false, "first_time_install");
    }

    /** Presses the game detail's download bar and waits until the APK is downloaded. */
    private static DownLoadInfo download(int gameId, String packageName) {
        GameDetailJobTest.openDetail(gameId, packageName).findViewById(R.id.rl_download).performClick();
        return awaitDownload(packageName);
    }

    private static DownLoadInfo awaitDownload(String packageName) {
        Screens.runServices();
        Screens.waitFor("the download of " + packageName, () -> downloads().containsDownloadInfo(packageName)
                && downloads().getDownloadInfos().get(packageName).status == 106);
        return downloads().getDownloadInfos().get(packageName);
    }

    /**
     * Delivers a package broadcast to the receiver the manifest registers, as the system does (Robolectric's
     * copy of the manifest filter leaves out its "package" scheme, so sendBroadcast would match nothing).
     */
    private static void broadcast(String action, String packageName) {
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        for (ShadowApplication.Wrapper r : shadowOf(BaseApplication.getInstance()).getRegisteredReceivers()) {
            if (r.broadcastReceiver instanceof AppChangeReceiver && r.intentFilter.hasAction(action)) {
                r.broadcastReceiver.onReceive(BaseApplication.getInstance(), intent);
            }
        }
    }

    @Test
    public void anInstalledGameIsReportedAndItsApkDeletedAndAnUninstalledOneLeavesNoRecords() {
        startUp(false);
        PrefsHelper.saveBoolean(BaseApplication.getInstance(), true, "installed_delete_package");
        Screens.start(MainActivity.class, null);
        String name = "com.example.game.jianghu";
        File apk = new File(download(1005, name).savePath);
        assertTrue(apk.exists());

        GameUpdateJobTest.install(name, "1.0.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, name);
        DatabaseManager db = DatabaseManager.getInstance(BaseApplication.getInstance());
        Screens.waitFor("the install report", () -> BackendStub.get().usageReports(name).contains(2));
        Screens.waitFor("my games and updates", () -> db.hasGame(name) && db.hasGameUpdateInfo(name));
        Screens.waitFor("the APK deleted", () -> !apk.exists());

        broadcast(Intent.ACTION_PACKAGE_REMOVED, name);
        Screens.waitFor("the records deleted", () -> !db.hasGame(name) && !db.hasGameUpdateInfo(name));
    }
}
