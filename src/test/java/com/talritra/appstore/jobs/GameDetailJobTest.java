package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.GameInfoFragment;
import com.talritra.appstore.view.fragment.GamePhotoPreviewFragment;
import com.talritra.appstore.view.fragment.WebViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** A game's detail screen as a list opens it, its tabs, its news pages and the favourite toggle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class GameDetailJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Opens the detail of a listed game the way every list does: a sticky GameHolder, then the activity. */
    static GameDetailFragment openDetail(int gameId, String packageName) {
        Game game = new Game();
        game.setGameId(gameId);
        game.setPackgename(packageName);
        EventBus.getDefault().postSticky(new GameHolder(game));
        GameDetailFragment detail = Screens.start(GameDetailFragment.class, null);
        TextView name = (TextView) detail.findViewById(R.id.tv_game_name);
        Screens.waitFor("game detail", () -> name.getText().length() > 0);
        return detail;
    }

    private static int favouriteIcon(Activity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_coll)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailTabsNewsAndFavourite() {
        Screens.startUp();
        Screens.logIn("13900139002", "pass1234");
        GameDetailFragment detail = openDetail(1002, "com.example.game.jianying.qmyx");
        assertEquals("剑影问心", ((TextView) detail.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals(R.drawable.icon_collect_default, favouriteIcon(detail));

        // intro: a screenshot opens the preview
        View shots = detail.findViewById(R.id.ll_images);
        Screens.waitFor("screenshots", () -> shots.findViewById(R.id.iv_preview) != null);
        shots.findViewById(R.id.iv_preview).performClick();
        Screens.page((SubActivity) Screens.next(detail), GamePhotoPreviewFragment.class);

        // news tab: the news row's "more" lists the game's news; one opens as a web page
        ((ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        RecyclerView info = (RecyclerView) Screens.page(detail, GameInfoFragment.class).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        Screens.waitFor("news tab", () -> info.getChildCount() > 1);
        info.getChildAt(1).findViewById(R.id.tv_more).performClick();
        SubActivity news = (SubActivity) Screens.next(detail);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.rv_raiders);
        Screens.waitFor("news", () -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.page(news, WebViewFragment.class).getArguments().getString("url").contains("/news/"));

        // favourite: kept by the stand-in, so the game's detail opened again shows it
        detail.findViewById(R.id.iv_coll).performClick();
        Screens.waitFor("favourite", () -> favouriteIcon(detail) == R.drawable.icon_collect_pressed);
        assertEquals(R.drawable.icon_collect_pressed, favouriteIcon(openDetail(1002, "com.example.game.jianying.qmyx")));
    }

    /** Back or a photo tap pauses the detail, and a return resumes it, while its info tab is not scrolled to the end. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void detailPausesAndResumesBeforeItsInfoTabIsScrolledToTheEnd() {
        Screens.startUp();
        GameDetailFragment detail = openDetail(1001, "com.example.game.yunhai.qmyx");
        ((ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        RecyclerView info = (RecyclerView) Screens.page(detail, GameInfoFragment.class).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        Screens.waitFor("info tab", () -> info.getChildCount() > 1);
        assertNull(info.findViewHolderForAdapterPosition(info.getAdapter().getItemCount() - 1));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
    }
}
