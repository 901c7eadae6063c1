package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.adapter.SearchDetailAdapter;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.SearchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/** Search from the hot words and from typed words, the search history and its clearing, a found game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class SearchJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    private static String name(RecyclerView results, int row) {
        return ((TextView) results.getChildAt(row).findViewById(R.id.tv_search_detail_name)).getText().toString();
    }

    @Test
    public void searchHistoryAndFoundGame() {
        Screens.startUp();
        Bundle args = new Bundle();
        args.putString("allSearchWord", "大家都在搜：塔防");
        SubActivity activity = Screens.open(SearchFragment.class, args);
        EditText input = (EditText) activity.findViewById(R.id.et_tip_search);
        assertEquals("大家都在搜：塔防", input.getHint().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search);
        Screens.waitFor("hot words", () -> list.getChildCount() > 1);

        // a hot word searches at once
        GridView words = (GridView) list.getChildAt(1).findViewById(R.id.mgv_game_keyWords);
        assertEquals("消除", ((TextView) words.getChildAt(1).findViewById(R.id.tv_keyword)).getText().toString());
        words.getChildAt(1).findViewById(R.id.tv_keyword).performClick();
        Screens.waitFor("results", () -> list.getAdapter() instanceof SearchDetailAdapter && list.getChildCount() > 0);
        assertEquals("糖果连连消", name(list, 0));
        assertEquals("萌宠连连看", name(list, 1));

        // a typed word from the keyboard's search key
        input.setText("赛车");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor("赛车 results", () -> "极速狂飙".equals(name(list, 0)));
        assertEquals("赛车,消除,", PrefsHelper.getString(activity, "search_history"));

        // the history shows when the empty input is tapped, and its clear button empties it
        input.setText("");
        input.performClick();
        RecyclerView history = (RecyclerView) activity.findViewById(R.id.rv_search_history);
        Screens.waitFor("history", () -> history.getChildCount() == 3);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.getChildAt(0).findViewById(R.id.iv_history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Screens.waitFor("history cleared", () -> PrefsHelper.getString(activity, "search_history").isEmpty());
        assertEquals(View.GONE, history.getVisibility());

        // a found game opens its detail
        list.getChildAt(0).performClick();
        assertEquals(GameDetailFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("极速狂飙", EventBus.getDefault().getStickyEvent(GameHolder.class).game.getName());
    }
}
