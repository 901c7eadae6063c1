package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.dialog.ConfirmDialog;
import com.talritra.appstore.view.fragment.GameUpdateActivity;
import com.talritra.appstore.view.widget.UpdateTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Installed games with an older version are listed as updates, and "update all" downloads the new ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class GameUpdateJobTest {

    /** Started, with room on the storage and downloads allowed on any network. */
    @Before
    public void start() {
        Screens.startUp();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PrefsHelper.saveBoolean(BaseApplication.getInstance(), false, "only_wifi_download");
    }

    static void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(info);
    }

    @Test
    public void updateAllDownloadsTheNewVersionOfEachOutdatedGame() {
        install("com.example.game.quanhuang.qmyx", "1.0.1");
        install("com.example.game.gongfu.qmyx", "3.5.2");
        install("com.example.game.juji.qmyx", "2.7.0");

        SubActivity activity = Screens.open(GameUpdateActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_update_game_recyclerview);
        Screens.waitFor("the updates", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount() - 1);
        TextView oldVersion = (TextView) list.getChildAt(1).findViewById(R.id.tv_my_game_old_version);
        TextView newVersion = (TextView) list.getChildAt(1).findViewById(R.id.tv_my_game_new_version);
        assertEquals("1.0.1 1.3.8", oldVersion.getText() + " " + newVersion.getText());

        activity.findViewById(R.id.rl_update_game_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_game_confirm).performClick();
        Screens.runServices();
        TextView button = (TextView) list.getChildAt(1).findViewById(R.id.btn_update_game_update);
        Screens.waitFor("the first download", () -> "安装".contentEquals(button.getText()));
        DownloadManager downloads = DownloadManager.getInstance(BaseApplication.getInstance());
        Screens.waitFor("the second download", () -> downloads.containsDownloadInfo("com.example.game.juji.qmyx")
                && downloads.getDownloadInfos().get("com.example.game.juji.qmyx").status == 106);
        DownLoadInfo quanhuang = downloads.getDownloadInfos().get("com.example.game.quanhuang.qmyx");
        assertEquals("1.3.8", quanhuang.version);
        assertEquals(106, quanhuang.downloaded);
        assertFalse(downloads.containsDownloadInfo("com.example.game.gongfu.qmyx"));
    }

    @Test
    public void anIgnoredUpdateMovesToTheIgnoredTabUntilRestored() {
        install("com.example.game.mori.qmyx", "1.0.0");
        install("com.example.game.juji.qmyx", "2.7.0");
        SubActivity activity = Screens.open(GameUpdateActivity.class, null);
        RecyclerView updates = (RecyclerView) activity.findViewById(R.id.rv_update_game_recyclerview);
        Screens.waitFor("the updates", () -> updates.getChildCount() > 2);
        TextView juji = (TextView) updates.getChildAt(1).findViewById(R.id.btn_update_game_update);
        juji.performClick();
        Screens.runServices();
        Screens.waitFor("the download", () -> "安装".contentEquals(juji.getText()));
        // The downloaded game is ignored; the row that now shows the other one shows its own state.
        ((UpdateTextView) updates.getChildAt(1).findViewById(R.id.mtv_update_game_introduce)).getIgnore().performClick();
        DatabaseManager db = DatabaseManager.getInstance(BaseApplication.getInstance());
        assertTrue(db.getGameUpdateInfo("com.example.game.juji.qmyx").isIgnore);
        Screens.waitFor("the other update", () -> updates.getChildCount() == 2);
        assertEquals("更新", ((TextView) updates.getChildAt(1).findViewById(R.id.btn_update_game_update)).getText().toString());

        RecyclerView ignored = (RecyclerView) activity.findViewById(R.id.rv_ignore_game_recyclerview);
        Screens.waitFor("the ignored game", () -> ignored.getChildCount() == 1);
        assertEquals("2.7.4", ((TextView) ignored.getChildAt(0).findViewById(R.id.tv_ignore_game_new_version)).getText().toString());
        ignored.getChildAt(0).findViewById(R.id.btn_ignore_game_cancel).performClick();
        assertFalse(db.getGameUpdateInfo("com.example.game.juji.qmyx").isIgnore);

        // The update tab of the same page lists it again.
        Screens.waitFor("the restored update", () -> updates.getChildCount() == 3);
        assertEquals("2.7.4", ((TextView) updates.getChildAt(1).findViewById(R.id.tv_my_game_new_version)).getText().toString());
    }

    @Test
    public void anIgnoredGameRemovedFromThePhoneLeavesTheIgnoredTabOnReturn() {
        install("com.example.game.mori.qmyx", "1.0.0");
        install("com.example.game.juji.qmyx", "2.7.0");
        SubActivity activity = Screens.open(GameUpdateActivity.class, null);
        RecyclerView updates = (RecyclerView) activity.findViewById(R.id.rv_update_game_recyclerview);
        Screens.waitFor("the updates", () -> updates.getChildCount() == 3);
        ((UpdateTextView) updates.getChildAt(1).findViewById(R.id.mtv_update_game_introduce)).getIgnore().performClick();
        Screens.waitFor("one ignored", () -> updates.getChildCount() == 2);
        ((UpdateTextView) updates.getChildAt(1).findViewById(R.id.mtv_update_game_introduce)).getIgnore().performClick();
        RecyclerView ignored = (RecyclerView) activity.findViewById(R.id.rv_ignore_game_recyclerview);
        Screens.waitFor("both ignored", () -> ignored.getChildCount() == 2);

        shadowOf(BaseApplication.getInstance().getPackageManager()).deletePackage("com.example.game.mori.qmyx");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Screens.waitFor("the one still installed", () -> ignored.getChildCount() == 1);
        assertEquals("2.7.4", ((TextView) ignored.getChildAt(0).findViewById(R.id.tv_ignore_game_new_version)).getText().toString());
        // The app's database outlives the case: the other cases find these games not ignored.
        DatabaseManager db = DatabaseManager.getInstance(BaseApplication.getInstance());
        db.deleteGameUpdateInfo("com.example.game.mori.qmyx");
        db.deleteGameUpdateInfo("com.example.game.juji.qmyx");
    }

    @Test
    public void anUpdateFromOneNineToOneTwelveDownloadsTheNewVersion() {
        install("com.example.game.tuji.qmyx", "1.9.0");
        SubActivity activity = Screens.open(GameUpdateActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_update_game_recyclerview);
        Screens.waitFor("the update", () -> list.getChildCount() == 2);
        TextView oldVersion = (TextView) list.getChildAt(1).findViewById(R.id.tv_my_game_old_version);
        TextView newVersion = (TextView) list.getChildAt(1).findViewById(R.id.tv_my_game_new_version);
        assertEquals("1.9.0 1.12.3", oldVersion.getText() + " " + newVersion.getText());

        // 1.12.3 is newer than 1.9.0 although it sorts lower as text: the button updates, it does not open the game.
        TextView button = (TextView) list.getChildAt(1).findViewById(R.id.btn_update_game_update);
        button.performClick();
        Screens.runServices();
        Screens.waitFor("the download", () -> "安装".contentEquals(button.getText()));
        assertEquals("1.12.3", DownloadManager.getInstance(BaseApplication.getInstance()).getDownloadInfos()
                .get("com.example.game.tuji.qmyx").version);
    }
}
