package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.SplashActivity;
import com.talritra.appstore.view.fragment.DownloadListFragment;
import com.talritra.appstore.view.fragment.SearchFragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash opens the main screen, which registers the device, logs in again with the kept
 * token, keeps the start-up settings, and whose bottom bar, search bar and download badge work.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aFirstStartAsksTheSystemForStorage() {
        SplashActivity splash = Screens.start(SplashActivity.class, null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashToMainRegistersDeviceLogsInAgainAndSwitchesTabs() {
        AccountManager.getInstance().logout();
        Screens.logIn("13700137000", "qwer1234");
        AccountInfo.sessionToken = null; // a later start: the token is kept, the session is not
        BaseApplication app = (BaseApplication) BaseApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Screens.start(SplashActivity.class, null);
        Intent[] next = new Intent[1];
        Screens.waitFor("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Screens.start(MainActivity.class, next[0]);

        Screens.waitFor("device id", () -> PrefsHelper.getInt(app, "device_id") > 1000);
        Screens.waitFor("token login and user info", () -> AccountManager.getInstance().isLoggedIn()
                && "张姐".equals(AccountManager.getInstance().getUserInfo().getNickName()));
        Screens.waitFor("splash info", () -> PrefsHelper.getString(app, "splash_url").endsWith("/img/splash/start.png"));
        assertTrue(PrefsHelper.getBooleanWithDefault(app, "register_verify", false));

        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_container);
        View searchBar = main.findViewById(R.id.layout_search);
        int[] tabs = {R.id.tab_selected, R.id.tab_category, R.id.tab_hotlist, R.id.tab_me};
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i == 1 || i == 2 ? View.VISIBLE : View.GONE, searchBar.getVisibility());
        }
        main.findViewById(R.id.tab_category).performClick();
        main.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("clazz"));
        main.findViewById(R.id.rl_download_count_layout).performClick();
        assertEquals(DownloadListFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("clazz"));
        AccountManager.getInstance().logout();
    }
}
