package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.dialog.PackGetDialog;
import com.talritra.appstore.view.dialog.PackUseDialog;
import com.talritra.appstore.view.fragment.GamePackFragment;
import com.talritra.appstore.view.fragment.PackDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftPackJobTest {

    /** The first view under root whose text is text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest view at or above v that has a click listener. */
    static void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void claimedCodeShowsUnderMyPacksWhereUseCopiesIt() {
        Screens.startUp();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game.tangguo.qmyx";
        game.versionName = "2.6.0";
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(game);
        Screens.logIn("13900139002", "pass1234");
        SubActivity activity = Screens.open(GamePackFragment.class, null);
        View root = activity.findViewById(R.id.container);
        // The user leaves the page a moment while its packs are on their way.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        Screens.waitFor("the packs", () -> withText(root, "糖果连连消") != null);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        click(withText(root, "糖果连连消"));
        Screens.waitFor("the game's packs", () -> withText(root, "糖果连连消独家礼包") != null);
        // A pack is claimed only once the game's details show it installed.
        Screens.waitFor("the game installed", () -> activity.getString(R.string.open).equals(
                ((TextView) activity.findViewById(R.id.tv_download)).getText().toString()));
        View row = (View) withText(root, "糖果连连消独家礼包").getParent();
        row.findViewById(R.id.tv_get_or_use_pack).performClick();
        Screens.waitFor("the code", () -> Screens.shown(PackGetDialog.class) != null);
        Dialog dialog = Screens.shown(PackGetDialog.class);
        String code = ((TextView) dialog.findViewById(R.id.tv_pack_code)).getText().toString();
        assertTrue(code.length() > 0);
        dialog.dismiss();
        activity.onBackPressed();
        ((ViewPager) activity.findViewById(R.id.vp_packs)).setCurrentItem(1);
        Screens.waitFor("the code under My packs", () -> withText(activity.findViewById(R.id.rv_my_pack), code) != null);
        // 使用 copies the code before its dialog says so.
        ((View) withText(activity.findViewById(R.id.rv_my_pack), code).getParent()).findViewById(R.id.tv_use_pack).performClick();
        Screens.waitFor("the code dialog", () -> Screens.shown(PackUseDialog.class) != null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, String.valueOf(clipboard.getText()));
    }

    /** A pack of a game not installed is not claimed: the dialog asks to install the game first. */
    @Test
    public void packOfGameNotInstalledIsNotClaimed() {
        Screens.startUp();
        Screens.logIn("13900139002", "pass1234");
        Bundle args = new Bundle();
        args.putInt("gift_id", 5);
        args.putInt("game_id", 1006);
        SubActivity activity = Screens.open(PackDetailFragment.class, args);
        TextView button = (TextView) activity.findViewById(R.id.tv_get_or_use);
        Screens.waitFor("the pack", () -> "暗月城邦新手礼包".equals(((TextView) activity.findViewById(R.id.tv_pack_name)).getText().toString()));
        // The button does nothing until the game's details have come too.
        Screens.waitFor("the dialog", () -> {
            click(button);
            return Screens.shown(PackGetDialog.class) != null;
        });
        PackGetDialog dialog = Screens.shown(PackGetDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_uninstalled).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_installed).getVisibility());
        assertEquals(activity.getString(R.string.get_pack), button.getText().toString());
    }
}
