/*
 * Binds a header row of the comment list: an image taken from a drawable resource id and a title,
 * both read from a GameComment. create finds the two views once, and the constructor stores them
 * for reuse by bind.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameComment;

public class CommentIconHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;

    public CommentIconHolder(View itemView,
                             ImageView iconView,
                             TextView titleView) {
        super(itemView);
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public static CommentIconHolder create(View view) {
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_comment);
        TextView titleView = (TextView) view.findViewById(R.id.tv_comment);
        return new CommentIconHolder(view, iconView, titleView);
    }

    public void bind(GameComment comment) {
        // The image comes from a resource id carried on the bean, not from an address, so no image
        // loader is involved.
        iconView.setImageResource(comment.getResourceId());
        titleView.setText(comment.getTitle());
    }
}
