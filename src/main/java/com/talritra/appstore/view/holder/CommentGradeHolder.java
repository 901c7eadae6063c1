/*
 * Shows a game's rating summary: the score as text and as a star graphic, the comment count, and
 * for each star level a progress bar plus a percentage label. create looks up thirteen child
 * views; the constructor reorders the per-level views into two arrays that run from one star to
 * five stars. bind pairs entry i of ListBuilder.starPercents with index i of both arrays, so that
 * method's order and the arrays' order must agree.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.bean.StarInfo;
import com.talritra.appstore.view.widget.StarGradeView;

public class CommentGradeHolder extends RecyclerView.ViewHolder {

    private TextView gradeView;
    private TextView countView;
    private StarGradeView starView;
    private ProgressBar[] progressBars;
    private TextView[] percentViews;

    public CommentGradeHolder(View itemView,
                              TextView gradeView,
                              StarGradeView starView,
                              TextView countView,
                              ProgressBar progressBarOfFiveStar,
                              ProgressBar progressBarOfFourStar,
                              ProgressBar progressBarOfThreeStar,
                              ProgressBar progressBarOfTwoStar,
                              ProgressBar progressBarOfOneStar,
                              TextView percentOfFiveStar,
                              TextView percentOfFourStar,
                              TextView percentOfThreeStar,
                              TextView percentOfTwoStar,
                              TextView percentOfOneStar) {
        super(itemView);
        this.gradeView = gradeView;
        this.countView = countView;
        this.starView = starView;

        // Parameters arrive five-star first, but the arrays are stored one-star first, so index 0
        // is the one-star row and index 4 the five-star row.
        progressBars = new ProgressBar[] {progressBarOfOneStar, progressBarOfTwoStar,
                progressBarOfThreeStar, progressBarOfFourStar, progressBarOfFiveStar};
        percentViews = new TextView[] {percentOfOneStar, percentOfTwoStar, percentOfThreeStar,
                percentOfFourStar, percentOfFiveStar};
    }

    public static CommentGradeHolder create(View view) {
        TextView gradeView = (TextView) view.findViewById(R.id.tv_game_comment_grade);
        StarGradeView starView = (StarGradeView) view.findViewById(R.id.sgv_game_comment_grade);
        TextView countView = (TextView) view.findViewById(R.id.tv_game_comment_count);

        ProgressBar progressBarOfFiveStar = (ProgressBar) view.findViewById(R.id.pb_five_star);
        ProgressBar progressBarOfFourStar = (ProgressBar) view.findViewById(R.id.pb_four_star);
        ProgressBar progressBarOfThreeStar = (ProgressBar) view.findViewById(R.id.pb_three_star);
        ProgressBar progressBarOfTwoStar = (ProgressBar) view.findViewById(R.id.pb_two_star);
        ProgressBar progressBarOfOneStar = (ProgressBar) view.findViewById(R.id.pb_one_star);

        TextView percentOfFiveStar = (TextView) view.findViewById(R.id.tv_percent_five);
        TextView percentOfFourStar = (TextView) view.findViewById(R.id.tv_percent_four);
        TextView percentOfThreeStar = (TextView) view.findViewById(R.id.tv_percent_three);
        TextView percentOfTwoStar = (TextView) view.findViewById(R.id.tv_percent_two);
        TextView percentOfOneStar = (TextView) view.findViewById(R.id.tv_percent_one);

        return new CommentGradeHolder(view, gradeView, starView, countView,
                progressBarOfFiveStar, progressBarOfFourStar, progressBarOfThreeStar,
                progressBarOfTwoStar, progressBarOfOneStar, percentOfFiveStar,
                percentOfFourStar, percentOfThreeStar, percentOfTwoStar, percentOfOneStar);
    }

    public void bind(StarInfo starInfo) {
        // The score is a String: it is shown unchanged and also parsed for the star view, so a
        // non-numeric score throws NumberFormatException here and a null one throws before any
        // star is drawn.
        gradeView.setText(starInfo.getScore());
        starView.setGrade(Double.parseDouble(starInfo.getScore()));
        // The suffix reads "people commented"; a count of 128 shows as 128人评论.
        countView.setText(starInfo.getCommentCount() + "人评论");

        // The array needs at least five entries, each a whole-number string: "37" sets progress 37
        // and the label 37%, while "37.5" makes Integer.parseInt throw.
        String[] percents = ListBuilder.starPercents(starInfo);
        for (int i = 0; i < 5; i++) {
            progressBars[i].setProgress(Integer.parseInt(percents[i]));
            percentViews[i].setText(percents[i] + "%");
        }
    }
}
