package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;

import de.greenrobot.event.EventBus;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab fills from getSelectData, pages on scrolling, opens a topic and a game, and
 * the main screen's search hint rotates through the reply's keywords.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void homeShowsPagesOpensTopicAndGameAndRotatesHint() {
        Screens.startUp();
        MainActivity main = Screens.start(MainActivity.class, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_select);
        Screens.waitFor("the first page", () -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        Screens.waitFor("the search hint", () -> ((TextView) main.findViewById(R.id.tv_tip_search)).getText()
                .toString().startsWith("大家都在搜"));

        main.findViewById(R.id.rl_special_first).performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialDetailFragment.class.getName(), topic.getStringExtra("clazz"));
        assertEquals(2, topic.getBundleExtra("args").getInt("specialID"));

        TextView name = (TextView) list.getChildAt(2).findViewById(R.id.tv_game_name);
        list.getChildAt(2).performClick();
        assertEquals(GameDetailFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name.getText(), EventBus.getDefault().getStickyEvent(GameHolder.class).game.getName());

        list.scrollBy(0, 100000);
        // The second page holds the last 10 of the 30 games, then the end-of-list row.
        Screens.waitFor("the second page", () -> list.getAdapter().getItemCount() == 1 + 30 + 1);
    }
}
