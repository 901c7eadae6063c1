package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.factory.RankFragmentFactory;
import com.talritra.appstore.view.fragment.GameDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/** The rankings tab, its three lists from the stand-in, and a ranked game's detail. */
@RunWith(RobolectricTestRunner.class)
public class RankingsJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    private static RecyclerView list(int tab) {
        Fragment page = RankFragmentFactory.createFragment(tab);
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rv_category);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) Screens.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void rankedListsOpenTheGame() {
        Screens.startUp();
        MainActivity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.tab_hotlist).performClick();
        Screens.waitFor("download ranking", () -> list(0) != null && list(0).getChildCount() > 0);
        assertEquals("1", text(list(0), 0, R.id.tv_game_rank));
        assertEquals("2", text(list(0), 1, R.id.tv_game_rank));

        // 新游榜: the newest games first
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pists_tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        Screens.waitFor("new games", () -> list(2) != null && list(2).getChildCount() > 0);
        assertEquals("云海仙途", text(list(2), 0, R.id.tv_category_detail_name));
        assertEquals("江湖夜雨", text(list(2), 1, R.id.tv_category_detail_name));

        Screens.row(list(2), 1).performClick();
        assertEquals(GameDetailFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1005, EventBus.getDefault().getStickyEvent(GameHolder.class).game.getGameId());
    }
}
