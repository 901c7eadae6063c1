/*
 * Shows one past search keyword in a single text view: create finds the view by id, and bind
 * writes the keyword to it.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public SearchHistoryViewHolder(View itemView, TextView textView) {
        super(itemView);
        this.textView = textView;
    }

    public static SearchHistoryViewHolder create(View itemView) {
        TextView textView = (TextView)itemView.findViewById(R.id.tv_history);
        return new SearchHistoryViewHolder(itemView,textView);
    }

    public void bind(String keyword) {
        textView.setText(keyword);
    }
}
