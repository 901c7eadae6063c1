/*
 * Holds a row containing a grid of games; bind puts a new GameListAdapter built over the given
 * list into the grid.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.view.adapter.GameListAdapter;
import com.talritra.appstore.view.widget.MyGridView;

import java.util.ArrayList;

public class GameGridViewHolder extends RecyclerView.ViewHolder {
    private MyGridView gridView; // 游戏列表

    public GameGridViewHolder(View itemView, MyGridView gridView) {
        super(itemView);
        this.gridView = gridView;
    }

    public static GameGridViewHolder create(View itemView) {
        MyGridView gridView = (MyGridView) itemView.findViewById(R.id.mgv_game_list);
        return new GameGridViewHolder(itemView,gridView);
    }

    public void bind(Context context,ArrayList<Game> list) {
        // A null or empty list returns early, leaving whatever adapter the grid already had.
        if (list == null || list.size() == 0) {
            return;
        }
        // A fresh adapter is made on each bind, so the grid shows exactly the list passed in.
        gridView.setAdapter(new GameListAdapter(context, list));
    }
}
