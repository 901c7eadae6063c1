package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.CategoryDetailFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/** The categories tab, a category's games by tag, a topic, and a game's detail from them. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryTagsAndTopicLeadToGames() {
        Screens.startUp();
        MainActivity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.tab_category).performClick();
        RecyclerView categories = (RecyclerView) main.findViewById(R.id.rv_category);
        Screens.waitFor("categories", () -> categories.getChildCount() > 1);
        View header = categories.getChildAt(0);
        assertEquals("策略烧脑", text(header, R.id.tv_special_second));
        View rolePlay = categories.getChildAt(1);
        assertEquals("角色扮演", text(rolePlay, R.id.tv_category_main));

        // a sub-class opens the category with that tag's games; the tag 全部 lists the whole category
        rolePlay.findViewById(R.id.tv_category_second).performClick();
        SubActivity detail = (SubActivity) Screens.next(main);
        assertEquals(CategoryDetailFragment.class, Screens.page(detail, CategoryDetailFragment.class).getClass());
        RecyclerView games = (RecyclerView) detail.findViewById(R.id.rv_category);
        Screens.waitFor("武侠 games", () -> games.getChildCount() > 0);
        assertEquals(3, games.getAdapter().getItemCount()); // its two games and the end row
        assertEquals("江湖夜雨", text(Screens.row(games, 0), R.id.tv_category_detail_name));
        assertEquals("剑影问心", text(Screens.row(games, 1), R.id.tv_category_detail_name));
        GridView tags = (GridView) detail.findViewById(R.id.mgv_tags);
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        Screens.waitFor("all 角色扮演 games", () -> games.getAdapter().getItemCount() == 8);
        assertEquals("云海仙途", text(Screens.row(games, 0), R.id.tv_category_detail_name));

        Screens.row(games, 0).performClick();
        assertEquals(GameDetailFragment.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1001, EventBus.getDefault().getStickyEvent(GameHolder.class).game.getGameId());

        // a topic of the header: its sections and games
        ((View) header.findViewById(R.id.iv_special_second).getParent()).performClick();
        SubActivity topic = (SubActivity) Screens.next(main);
        Screens.page(topic, SpecialDetailFragment.class);
        RecyclerView sections = (RecyclerView) topic.findViewById(R.id.rv_special_detail);
        Screens.waitFor("topic", () -> sections.getChildCount() > 0);
        assertEquals("策略烧脑", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("塔防精选", text(Screens.row(sections, 1), R.id.tv_special_detail_title));
        assertEquals("守卫蘑菇村", text(Screens.row(sections, 2), R.id.tv_special_detail_name));
    }
}
