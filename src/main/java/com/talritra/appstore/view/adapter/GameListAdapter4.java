/*
 * Builds game rows through BaseListAdapter and registers every holder it creates as a
 * DownloadManager listener, so rows can receive download updates.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.view.holder.BaseHolder;
import com.talritra.appstore.view.holder.GameItemHolder;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter4 extends BaseListAdapter<Game> {

    private Context context;

    private List<GameItemHolder> holders = new ArrayList<GameItemHolder>();

    private List<Game> games;

    public GameListAdapter4(Context context, List<Game> games) {
        super(games);
        this.games = games;
        this.context = context;
    }

    @Override
    protected BaseHolder<Game> createHolder(int type) {
        // The type argument is ignored; every row uses a GameItemHolder.
        GameItemHolder holder;
        holder = new GameItemHolder(context);
        // Holders are kept in creation order and never removed here; getHolders returns this same
        // list, not a copy.
        holders.add(holder);
        DownloadManager.getInstance(BaseApplication.getInstance()).addListener(holder);
        return holder;
    }

    public List<GameItemHolder> getHolders() {
        return holders;
    }
}
