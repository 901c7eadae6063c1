package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.fragment.AssetsPieChartFragment;
import com.talritra.appstore.view.fragment.IncomeDetailFragment;
import com.talritra.appstore.view.fragment.MyPromotionFragment;
import com.talritra.appstore.view.fragment.MyStudentsFragment;
import com.talritra.appstore.view.fragment.StudentDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promoter's hub → this month's income and its split → the students → one student's months. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobTest {

    /** The first list of the page's first tab, once its rows have arrived. */
    private static RecyclerView list(Fragment page, int id) {
        RecyclerView list = (RecyclerView) page.getChildFragmentManager().getFragments().get(0).getView().findViewById(id);
        Screens.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        return list;
    }

    private static long fen(Fragment page, int id) {
        return Math.round(Double.parseDouble(((TextView) page.getView().findViewById(id)).getText().toString()) * 100);
    }

    @Test
    public void incomeSplitAndStudentMonths() {
        Screens.startUp();
        Screens.logIn("13800138000", "abc12345");
        SubActivity activity = Screens.open(MyPromotionFragment.class, null);
        ViewPager banner = (ViewPager) activity.findViewById(R.id.vp_container);
        Screens.waitFor("notices", () -> banner.getAdapter() != null);
        activity.findViewById(R.id.rl_my_income).performClick();

        RecyclerView income = list(Screens.shown(activity, IncomeDetailFragment.class), R.id.rv_bill_detail_month);
        long month = Math.round(Double.parseDouble(((TextView) income.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString()) * 100);
        income.getChildAt(0).performClick();
        AssetsPieChartFragment split = Screens.shown(activity, AssetsPieChartFragment.class);
        assertEquals(month, fen(split, R.id.tv_value1) + fen(split, R.id.tv_value2) + fen(split, R.id.tv_values3));

        activity.onBackPressed();
        activity.onBackPressed();
        Screens.shown(activity, MyPromotionFragment.class).getView().findViewById(R.id.rl_my_student).performClick();
        RecyclerView students = list(Screens.shown(activity, MyStudentsFragment.class), R.id.rv_students_this_month);
        String name = ((TextView) students.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
        students.getChildAt(1).performClick();
        StudentDetailFragment detail = Screens.shown(activity, StudentDetailFragment.class);
        assertEquals(name, detail.getArguments().getString("nick_name"));
        RecyclerView months = (RecyclerView) detail.getView().findViewById(R.id.rv_student_detail);
        Screens.waitFor("months", () -> months.getAdapter() != null && months.getAdapter().getItemCount() > 1);
    }
}
