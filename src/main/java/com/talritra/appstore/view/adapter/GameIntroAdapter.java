/*
 * Adapts a list of games for an AdapterView, showing at most the first four, each as an icon and a
 * name from item_game_intro_game. Rows reuse recycled views through a ViewHolder kept in the
 * view's tag.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.ImageLoader;

import java.util.ArrayList;

public class GameIntroAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Game> games;

    private static final int MAX_COUNT = 4;

    public GameIntroAdapter(Context context, ArrayList<Game> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {

        // Caps the count at MAX_COUNT: 3 games give 3 rows and 6 games give 4, so only positions 0
        // to 3 are ever requested.
        if (games.size() <= MAX_COUNT) {
            return games.size();
        } else {
            return MAX_COUNT;
        }
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids follow place in the list rather than the game.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_game_intro_game, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_game_1);
            holder.name = (TextView) convertView.findViewById(R.id.tv_game);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Image and text are set on every call, new or recycled, so a reused row never keeps
        // another game's data.
        ImageLoader.loadImage(games.get(position).getIcon(), holder.icon, true);
        holder.name.setText(games.get(position).getName());

        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
