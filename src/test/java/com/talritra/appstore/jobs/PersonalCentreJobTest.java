package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.FavoriteEvent;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.SubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/** J11: the Me tab, my games, collections and red packets. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobTest {

    private FavoriteEvent favorite;

    public void onEventMainThread(FavoriteEvent event) {
        favorite = event;
    }

    @Before
    public void setUp() {
        Screens.startUp();
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The Me tab shows the account, and leads to its installed games, collections and red packets. */
    @Test
    public void meTabLeadsToGamesCollectionsAndRedPackets() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.yunhai";
        installed.versionName = "2.2.6";
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(installed);
        Screens.logIn("13800138000", "abc12345");
        // A game in the collection (the favourite call toggles it).
        EventBus.getDefault().register(this);
        do {
            favorite = null;
            ApiService.favoriteGame(1002, AccountInfo.sessionToken, "g");
            Screens.waitFor("favourite", () -> favorite != null);
        } while (!favorite.getFavorite().getData().isFavorite());
        EventBus.getDefault().unregister(this);

        MainActivity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.tab_me).performClick();
        TextView name = (TextView) main.findViewById(R.id.tv_login);
        Screens.waitFor("user info", () -> "老王".equals(name.getText().toString()));
        assertTrue(((TextView) main.findViewById(R.id.tv_red_packet_amount)).getText().length() > 0);

        main.findViewById(R.id.tv_my_game).performClick();
        SubActivity games = Screens.next(main);
        Screens.waitFor("my games", () -> count(games.findViewById(R.id.rv_my_game_recyclerview)) == 1);

        main.findViewById(R.id.tv_my_collection).performClick();
        SubActivity collection = Screens.next(main);
        RecyclerView list = (RecyclerView) collection.findViewById(R.id.collection_rv);
        Screens.waitFor("collection", () -> count(list) > 0);
        int before = count(list);
        for (int i = 0; i < before; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (((TextView) row.findViewById(R.id.tv_colleciton_name)).getText().toString().equals("剑影问心")) {
                row.findViewById(R.id.btn_collection).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_game_confirm).performClick();
        Screens.waitFor("un-collected", () -> count(list) == before - 1);
        if (before == 1) {
            assertEquals(View.VISIBLE, collection.findViewById(R.id.rl_collection_empty).getVisibility());
        }

        main.findViewById(R.id.tv_my_red_packet).performClick();
        SubActivity packets = Screens.next(main);
        Screens.waitFor("red packets", () -> count(packets.findViewById(R.id.rv_category)) > 0);
    }
}
