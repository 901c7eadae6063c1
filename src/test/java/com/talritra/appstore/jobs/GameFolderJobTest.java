package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.GameFolderActivity;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.fragment.GameDetailFragment;

import de.greenrobot.event.EventBus;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a seed game installed, the main screen puts the "my game folder" shortcut on the home
 * screen once; the folder it opens lists the local games and guesses from getGameFolders, and a
 * guess opens its game detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFolderJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void shortcutOpensFolderOfLocalGamesAndGuessesLeadingToDetail() {
        BaseApplication app = (BaseApplication) BaseApplication.getInstance();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game.tangguo.qmyx";
        game.versionName = "2.6.0";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "糖果连连消";
        shadowOf(app.getPackageManager()).installPackage(game);
        // The host's icons: Robolectric's package manager has none unless given.
        shadowOf(app.getPackageManager()).setApplicationIcon(game.packageName, new ColorDrawable(Color.MAGENTA));
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.BLUE));
        Screens.startUp();
        Screens.start(MainActivity.class, null);
        Intent[] shortcut = new Intent[1];
        Screens.waitFor("the shortcut", () -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                    shortcut[0] = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                }
            }
            return shortcut[0] != null;
        });
        assertFalse(PrefsHelper.getBooleanWithDefault(app, "first_time_add_shortcut", true));

        GameFolderActivity folder = Screens.start(GameFolderActivity.class, shortcut[0]);
        RecyclerView grid = (RecyclerView) folder.findViewById(R.id.rv_game_folder);
        // This app and the installed game, the guess title, then eight guesses.
        Screens.waitFor("local games and guesses", () -> grid.getAdapter() != null
                && grid.getAdapter().getItemCount() == 2 + 1 + 8 && grid.getChildCount() > 3);
        assertEquals("糖果连连消", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_game_name)).getText().toString());
        String guess = ((TextView) grid.getChildAt(3).findViewById(R.id.tv_game_name)).getText().toString();
        // The most downloaded seed game is installed, so it is not offered back as a guess.
        assertNotEquals("糖果连连消", guess);
        grid.getChildAt(3).performClick();
        Intent[] detail = new Intent[1];
        Screens.waitFor("game detail", () -> (detail[0] = shadowOf(folder).getNextStartedActivity()) != null);
        assertEquals(GameDetailFragment.class.getName(), detail[0].getComponent().getClassName());
        assertEquals(guess, EventBus.getDefault().getStickyEvent(GameHolder.class).game.getName());
    }
}
