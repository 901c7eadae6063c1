/*
 * Holds a grid of hot search keywords; bind gives the grid a HotKeywordAdapter built from the
 * search fragment and the keyword list.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.R;
import com.talritra.appstore.view.adapter.HotKeywordAdapter;
import com.talritra.appstore.view.fragment.SearchFragment;
import com.talritra.appstore.view.widget.MyGridView;

import java.util.ArrayList;

public class KeywordViewHolder extends RecyclerView.ViewHolder {
    private MyGridView gridView;

    public KeywordViewHolder(View itemView, MyGridView gridView) {
        super(itemView);
        this.gridView = gridView;
    }

    public static KeywordViewHolder create(View itemView) {
        MyGridView gridView = (MyGridView) itemView.findViewById(R.id.mgv_game_keyWords);
        return new KeywordViewHolder(itemView, gridView);
    }

    public void bind(SearchFragment fragment,ArrayList<String> keywords) {
        // Only null skips the update and keeps the previous adapter; an empty list still replaces
        // it with an adapter over no keywords.
        if (keywords != null) {
            gridView.setAdapter(new HotKeywordAdapter(fragment, keywords));
        }
    }
}
