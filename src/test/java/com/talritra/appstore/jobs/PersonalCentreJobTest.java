package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.talritra.appstore.view.fragment.PersonalCenterFragment;
import com.talritra.stub.BackendStub;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The Me tab, my games, collections and red packets. */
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
        installed.packageName = "com.example.game.yunhai.qmyx";
        installed.versionName = "2.2.6";
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(installed);
        // The icons the home-screen shortcut draws: Robolectric's package manager has none unless given.
        shadowOf(BaseApplication.getInstance().getPackageManager()).setApplicationIcon(installed.packageName, new ColorDrawable(Color.MAGENTA));
        shadowOf(BaseApplication.getInstance().getPackageManager()).setApplicationIcon(BaseApplication.getInstance().getPackageName(), new ColorDrawable(Color.BLUE));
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

    /** The personal centre: a new nickname, the VIP page, a camera photo cropped and uploaded as the avatar, logout. */
    @Test
    public void personalCentreChangesNicknameAndAvatarAndLogsOut() throws Exception {
        Screens.logIn("13900139001", "pass1234");
        SubActivity activity = Screens.open(PersonalCenterFragment.class, null);
        changeNickname(activity, "阿一");

        activity.findViewById(R.id.rl_my_privilege_level).performClick();
        Screens.waitFor("VIP page", () -> activity.findViewById(R.id.pb_month_consume) != null);
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadedUrl().startsWith(BackendStub.start() + "/web/"));
        activity.onBackPressed();

        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String icon = AccountManager.getInstance().getUserInfo().getUserIcon();
        activity.findViewById(R.id.rl_my_avatar).performClick();
        Screens.waitFor("avatar dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        new File(photo.getPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.waitFor("crop page", () -> activity.findViewById(R.id.iv_save) != null);
        activity.findViewById(R.id.iv_save).performClick();
        Screens.waitFor("uploaded", () -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(icon, AccountManager.getInstance().getUserInfo().getUserIcon());

        changeNickname(activity, "小李"); // the seed's name again, which other tests read
        activity.findViewById(R.id.btn_logout).performClick();
        Screens.waitFor("logged out", () -> activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    private static void changeNickname(SubActivity activity, String name) {
        activity.findViewById(R.id.rl_my_nickname).performClick();
        Screens.waitFor("nickname page", () -> activity.findViewById(R.id.btn_submit) != null);
        ((EditText) activity.findViewById(R.id.et_number_input)).setText(name);
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.waitFor("back with the name", () -> activity.findViewById(R.id.tv_nick_name) != null
                && name.equals(((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString()));
    }
}
