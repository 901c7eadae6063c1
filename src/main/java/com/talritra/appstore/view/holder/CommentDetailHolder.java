/*
 * Displays one user comment: version, star rating, praise state and count, user name, phone model,
 * time and text. The static create method looks up every child view by id once and passes them to
 * the constructor, so bind only sets values on stored references as the row is recycled.
 * getPraiseIcon exposes the praise image so outside code can react to it.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameComment;

public class CommentDetailHolder extends RecyclerView.ViewHolder {

    private TextView versionView;
    private RatingBar ratingBar;
    private ImageView praiseIcon;
    private TextView praiseCountView;
    private TextView userNameView;
    private TextView phoneView;
    private TextView timeView;
    private TextView contentView;

    public CommentDetailHolder(View itemView,
                               TextView versionView,
                               RatingBar ratingBar,
                               ImageView praiseIcon,
                               TextView praiseCountView,
                               TextView userName,
                               TextView phoneView,
                               TextView timeView,
                               TextView contentView) {
        super(itemView);
        this.versionView = versionView;
        this.ratingBar = ratingBar;
        this.praiseIcon = praiseIcon;
        this.praiseCountView = praiseCountView;
        this.userNameView = userName;
        this.phoneView = phoneView;
        this.timeView = timeView;
        this.contentView = contentView;
    }

    /**
     * Use this instead of the constructor when inflating a row; every id must exist in the layout,
     * since findViewById returns null otherwise and bind then fails on that field.
     */
    public static CommentDetailHolder create(View view) {
        TextView versionView = (TextView) view.findViewById(R.id.tv_version);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.sgv_comment_grade);
        ImageView praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
        TextView praiseCountView = (TextView) view.findViewById(R.id.tv_praise);
        TextView userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        TextView phoneView = (TextView) view.findViewById(R.id.tv_user_phone);
        TextView timeView = (TextView) view.findViewById(R.id.tv_comment_time);
        TextView contentView = (TextView) view.findViewById(R.id.tv_game_comment_content);
        return new CommentDetailHolder(view, versionView, ratingBar, praiseIcon, praiseCountView,
                userNameView, phoneView, timeView, contentView);
    }

    public void bind(GameComment gameComment) {
        versionView.setText(gameComment.getVerId());
        ratingBar.setRating(gameComment.getStar());
        // Picks the selected praise drawable when the comment is marked liked and the default one
        // otherwise; both branches set an image, so a recycled row never keeps the previous
        // comment's state.
        int praiseResId = gameComment.isLike() ? R.drawable.icon_praise_selected : R.drawable.icon_praise_default;
        praiseIcon.setImageResource(praiseResId);
        // Concatenating with an empty string turns the count into text; if getPraise returns an
        // int, passing it to setText directly would be taken as a string resource id instead.
        praiseCountView.setText("" + gameComment.getPraise());
        userNameView.setText(gameComment.getUserName());
        phoneView.setText(gameComment.getPhoneType());
        timeView.setText(gameComment.getCreateTime());
        contentView.setText(gameComment.getContent());
    }

    public View getPraiseIcon() {
        return praiseIcon;
    }
}
