package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.NetWorkDialogActivity;
import com.talritra.appstore.view.activity.ReDownloadActivity;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.dialog.DownloadDeleteDialog;
import com.talritra.appstore.view.fragment.DownloadListFragment;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.receiver.AppChangeReceiver;
import com.talritra.stub.BackendStub;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The download job's side flows: the system's package broadcasts, the mobile-data prompt, a lost APK and deleting tasks. */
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
        String name = "com.example.game.jianghu.qmyx";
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

    @Test
    public void onMobileDataAWifiOnlyDownloadAsksFirstAndALostApkIsDownloadedAgain() {
        startUp(true);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf((ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(mobile);
        String name = "com.example.game.anyue.qmyx";
        GameDetailFragment detail = GameDetailJobTest.openDetail(1006, name);
        detail.findViewById(R.id.rl_download).performClick();
        Screens.runServices();
        assertFalse(downloads().containsDownloadInfo(name));
        Activity prompt = nextFromApp(NetWorkDialogActivity.class);
        prompt.findViewById(R.id.tv_switch_download_confirm).performClick();
        assertTrue(prompt.isFinishing());
        File apk = new File(awaitDownload(name).savePath);

        // the file is gone: its install button offers to download it again
        assertTrue(apk.delete());
        Screens.waitFor("the install button", () -> "安装".contentEquals(((TextView) detail.findViewById(R.id.tv_download)).getText()));
        detail.findViewById(R.id.rl_download).performClick();
        Activity again = nextFromApp(ReDownloadActivity.class);
        again.findViewById(R.id.tv_re_download_confirm).performClick();
        Screens.runServices();
        Screens.waitFor("the APK downloaded again", () -> apk.exists() && downloads().getDownloadInfos().get(name).status == 106);
        assertEquals(downloads().getDownloadInfos().get(name).totalLength, apk.length());
    }

    @Test
    public void aTaskSelectedInEditModeIsDeletedFromTheListAndTheDatabase() {
        startUp(false);
        String name = "com.example.game.tangguo.qmyx";
        File apk = new File(download(1008, name).savePath);
        DatabaseManager db = DatabaseManager.getInstance(BaseApplication.getInstance());
        Screens.waitFor("the finished task saved", () -> db.hasDownloadInfo(name) && db.getDownloadInfo(name).downloaded == 106);
        SubActivity activity = Screens.open(DownloadListFragment.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_download_list_display);
        Screens.waitFor("the task", () -> row(list, "糖果连连消") != null);

        activity.findViewById(R.id.tv_download_list_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "糖果连连消").performClick();
        assertEquals("已选择1项", ((TextView) activity.findViewById(R.id.tv_download_list_download_manager)).getText().toString());
        activity.findViewById(R.id.rl_download_list_delete).performClick();
        DownloadDeleteDialog dialog = Screens.shown(DownloadDeleteDialog.class);
        dialog.findViewById(R.id.tv_download_list_dialog_confirm).performClick();

        Screens.waitFor("the task deleted", () -> !db.hasDownloadInfo(name) && !apk.exists());
        assertFalse(downloads().containsDownloadInfo(name));
        assertNull(row(list, "糖果连连消"));
    }

    /** The download list's row that shows that game, scrolled into view, or null. */
    private static View row(RecyclerView list, String game) {
        for (int p = 0; list.isShown() && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            TextView name = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_download_list_app_name);
            if (name != null && game.contentEquals(name.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Starts the activity the app last started from its own context (a dialog activity), checking its class. */
    private static Activity nextFromApp(Class<? extends Activity> type) {
        Intent intent = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.start(type, intent);
    }
}
