/*
 * Lists search-result games. Each row is inflated from item_search_detail_game and bound by
 * GameDownloadViewHolder2. On each bind the holder is registered as a download listener with the
 * DownloadManager. Tapping a row passes its game to OnGameClickListener, and the action button
 * runs the download action for that game through DownloadUtils. setGames swaps the whole list and
 * redraws every row.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.view.holder.GameDownloadViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnGameClickListener listener;
    private ArrayList<Game> games;
    private List<GameDownloadViewHolder2> holders = new ArrayList<>();

    public SearchDetailAdapter(Context context, ArrayList<Game> games) {
        this.context = context;
        this.games = games;
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_search_detail_game,parent,false);
        return GameDownloadViewHolder2.create(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameDownloadViewHolder2 vh= (GameDownloadViewHolder2) holder;
        // Registration runs on every bind, including each rebind of a recycled holder.
        DownloadManager.getInstance(BaseApplication.getInstance()).addListener(vh);
        final Game game=games.get(position);
        vh.bind(game);
        // Attached only when a listener is already set; the click reports the game captured at
        // this bind.
        if (listener != null)
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGameClick(game);
                }
            });
        vh.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download record is looked up or created at tap time, so the action follows
                // the game's current download state rather than the state at bind time.
                DownLoadInfo info = DownloadUtils.getOrCreateDownloadInfo(game);
                DownloadUtils.handleDownloadAction(info);
            }
        });

    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public List<GameDownloadViewHolder2> getHolders() {
        return holders;
    }

    public void setGames(ArrayList<Game> games) {
        this.games = games;
        // The new list replaces the old reference, and every row is rebound because no finer
        // change information is given.
        notifyDataSetChanged();
    }

    public interface OnGameClickListener {
        void onGameClick(Game game);
    }
}
