package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.CommentGameEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.view.fragment.GameCommentFragment;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.GameIntroFragment;
import com.talritra.appstore.view.widget.MoreTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An installed game's comment tab, a comment written from the detail's bottom bar, and a like. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class CommentsJobTest {

    private int posted;

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Counts the comments posted straight through the API. */
    public void onEventMainThread(CommentGameEvent reply) {
        if (reply.state == 1) {
            posted++;
        }
    }

    private static RecyclerView comments(GameDetailFragment detail) {
        ((ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        return (RecyclerView) Screens.page(detail, GameCommentFragment.class).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    private static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_game_comment_content);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Writes a one-star comment from the detail's bottom bar, which offers it on the comment tab. */
    private static void write(GameDetailFragment detail, String content) {
        TextView bar = (TextView) detail.findViewById(R.id.tv_download);
        assertEquals(detail.getString(R.string.click_comment), bar.getText().toString());
        detail.findViewById(R.id.rl_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View stars = dialog.findViewById(R.id.rb_comment_star);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText(content);
        dialog.findViewById(R.id.tv_comment).performClick();
    }

    @Test
    public void writeAndLikeAComment() {
        Screens.startUp();
        Screens.logIn("13900139003", "pass1234");
        GameUpdateJobTest.install("com.example.game.longji.qmyx", "1.3.9");
        GameDetailFragment detail = GameDetailJobTest.openDetail(1003, "com.example.game.longji.qmyx");
        RecyclerView list = comments(detail);
        Screens.waitFor("the comments", () -> list.getAdapter() != null);
        String content = "打龙的时候手感很好，推荐";
        write(detail, content);
        Screens.waitFor("the new comment", () -> row(list, content) != null);

        row(list, content).findViewById(R.id.iv_praise).performClick();
        Screens.waitFor("the like", () -> "1".equals(((TextView) row(list, content).findViewById(R.id.tv_praise)).getText().toString()));

        // both are kept by the stand-in: the game's comments loaded afresh show them
        RecyclerView again = comments(GameDetailJobTest.openDetail(1003, "com.example.game.longji.qmyx"));
        Screens.waitFor("comments again", () -> row(again, content) != null);
        assertFalse(((View) again.getParent()).findViewById(R.id.no_comment_take).isShown());
        assertEquals("1", ((TextView) row(again, content).findViewById(R.id.tv_praise)).getText().toString());
    }

    /** A related game's page opened over another keeps each page to its own game's replies. */
    @Test
    public void aRelatedGameOpenedOnTopLeavesThePageBelowAsItWas() {
        Screens.startUp();
        Screens.logIn("13900139003", "pass1234");
        GameUpdateJobTest.install("com.example.game.mengchong.qmyx", "1.2.6");
        GameDetailFragment candy = GameDetailJobTest.openDetail(1008, "com.example.game.tangguo.qmyx");
        GameIntroFragment intro = Screens.page(candy, GameIntroFragment.class);
        TextView description = ((MoreTextView) intro.getView().findViewById(R.id.mtv_game_introduce)).getTextView();
        ViewGroup shots = (ViewGroup) intro.getView().findViewById(R.id.ll_images);
        GridView related = (GridView) intro.getView().findViewById(R.id.mgv_game_more);
        Screens.waitFor("the intro", () -> description.length() > 0 && related.getCount() > 0);
        String candyText = description.getText().toString();
        int candyShots = shots.getChildCount();
        RecyclerView candyComments = comments(candy);
        Screens.waitFor("the comments", () -> candyComments.getChildCount() > 0);
        int candyRows = candyComments.getAdapter().getItemCount();

        int pets = 0;
        while (!"萌宠连连看".equals(((Game) related.getAdapter().getItem(pets)).getName())) {
            pets++;
        }
        related.performItemClick(related.getChildAt(pets), pets, pets);
        GameDetailFragment top = Screens.next(candy);
        TextView name = (TextView) top.findViewById(R.id.tv_game_name);
        Screens.waitFor("the related game", () -> "萌宠连连看".contentEquals(name.getText()));
        RecyclerView petComments = comments(top);
        View empty = Screens.page(top, GameCommentFragment.class).getView().findViewById(R.id.no_comment);
        Screens.waitFor("no comments yet", () -> petComments.getAdapter() != null && empty.isShown());
        String content = "小动物很可爱，连起来很顺手";
        write(top, content);
        Screens.waitFor("the comment on its own page", () -> row(petComments, content) != null);

        assertEquals(candyText, description.getText().toString());
        assertEquals(candyShots, shots.getChildCount());
        assertEquals(candyRows, candyComments.getAdapter().getItemCount());
    }

    /** A game with a full page of comments and a short one after it: scrolled to the end, each shows once. */
    @Test
    public void scrolledToTheEndEveryCommentShowsOnce() {
        Screens.startUp();
        Screens.logIn("13900139003", "pass1234");
        GameDetailFragment detail = GameDetailJobTest.openDetail(1013, "com.example.game.weiqi.qmyx");
        // 24 comments through the API: a full page of 20 and a last page of 4
        List<String> written = new ArrayList<>();
        EventBus.getDefault().register(this);
        for (int i = 1; i <= 24; i++) {
            written.add("第" + i + "盘下完了，收获很大");
            ApiService.submitGameComment(1013, "1.1.2", AccountInfo.sessionToken, written.get(i - 1), "Pixel 7", 5, "1", "g");
        }
        Screens.waitFor("24 comments posted", () -> posted == 24);
        EventBus.getDefault().unregister(this);

        RecyclerView list = comments(detail);
        Screens.waitFor("the first page", () -> list.getAdapter() != null);
        String allLoaded = list.getContext().getString(R.string.load_success);
        Screens.waitFor("the end of the comments", () -> {
            list.scrollBy(0, 100000);
            View end = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            TextView text = end == null ? null : (TextView) end.findViewById(R.id.tv_load_fail);
            return text != null && text.isShown() && allLoaded.contentEquals(text.getText());
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView content = (TextView) Screens.row(list, i).findViewById(R.id.tv_game_comment_content);
            if (content != null) {
                shown.add(content.getText().toString());
            }
        }
        Collections.sort(written);
        Collections.sort(shown);
        assertEquals(written, shown);
    }
}
