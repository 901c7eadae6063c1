/*
 * Shows a special's detail page. Adapter position 0 is a photo header bound with the
 * SpecialDetailData, and each later position p shows entry p-1 of the games list as either a
 * section title or a downloadable game row. Game rows are registered with the DownloadManager and
 * collected once each in holders for getHolders. A tap on a game row goes to
 * OnSpecialGameClickListener, and its status button runs the download action.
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
import com.talritra.appstore.bean.SpecialDetailData;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.view.holder.SpecialDetailGameHolder;
import com.talritra.appstore.view.holder.SpecialDetailPhotoHolder;
import com.talritra.appstore.view.holder.SpecialDetailTitleHolder;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailAdapter extends RecyclerView.Adapter {
    private ArrayList<Game> games;
    private SpecialDetailData specialDetail;

    /**
     * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_NAME = 1;
    private static final int TYPE_SPECIAL = 2;

    /**
     * Game-row holders collected on their first valid bind; the caller reads them through
     * getHolders.
     */
    private List<SpecialDetailGameHolder> holders = new ArrayList<>();

    private OnSpecialGameClickListener listener;

    public SpecialDetailAdapter(SpecialDetailData specialDetail, ArrayList<Game> games) {
        this.specialDetail = specialDetail;
        this.games = games;
    }

    public void setOnSpecialGameClickListener(OnSpecialGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Context context = parent.getContext();
        View v;
        switch (viewType) {
            case TYPE_GAME:
                v = LayoutInflater.from(context).inflate(R.layout.item_special_detail_content_game, parent, false);
                holder = SpecialDetailGameHolder.create(v);
                break;
            case TYPE_NAME:
                v = LayoutInflater.from(context).inflate(R.layout.item_special_detail_content_name, parent, false);
                holder = SpecialDetailTitleHolder.create(v);
                break;
            case TYPE_SPECIAL:
                v = LayoutInflater.from(context).inflate(R.layout.item_special_detail_special, parent, false);
                holder = SpecialDetailPhotoHolder.create(v);
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_GAME:
                // Position 0 is the header, so for example position 2 shows games[1].
                final Game game = games.get(position - 1);
                // A row is bound only when the game has a non-zero id and a package name.
                // Otherwise only a log line is written, and the holder keeps whatever it showed
                // when created or last bound.
                if(game.getGameId()!=0&&game.getPackgename()!=null){
                    SpecialDetailGameHolder vhGame = (SpecialDetailGameHolder) holder;
                    // Appended on its first bind only, so recycled holders are not repeated.
                    if (!holders.contains(vhGame)) {
                        holders.add(vhGame);
                    }
                    // Registration repeats on every valid bind of the holder, recycled or not.
                    DownloadManager.getInstance(BaseApplication.getInstance()).addListener(vhGame);
                    vhGame.bind(game);
                    // The click handler is set only when a listener exists at bind time.
                    if (listener != null)
                        vhGame.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onSpecialGameClick(game.getGameId(), game);
                            }
                        });
                    vhGame.getStatusText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download record is looked up or created at tap time, so the
                            // action follows the current status.
                            DownloadUtils.handleDownloadAction(DownloadUtils.getOrCreateDownloadInfo(game));
                        }
                    });
                }else{
                    LogUtils.logInfo(SpecialDetailAdapter.class.getSimpleName(),game.getGameId()+"_______"+game.getPackgename());
                }
                break;
            case TYPE_NAME:
                // Title rows read the same games list; an entry of type 1 is what made this
                // position a title.
                Game contentName = games.get(position - 1);
                SpecialDetailTitleHolder vhName = (SpecialDetailTitleHolder) holder;
                vhName.bind(contentName);
                break;
            case TYPE_SPECIAL:
                SpecialDetailPhotoHolder vhPhoto = (SpecialDetailPhotoHolder) holder;
                // The header always binds the detail object given to the constructor.
                vhPhoto.bind(specialDetail);

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SPECIAL;
        }
        // Type 1 entries become title rows, and every other type becomes a game row.
        return games.get(position - 1).getType() == 1 ? TYPE_NAME : TYPE_GAME;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty games list still shows it.
        return games.size() + 1;
    }

    public List<SpecialDetailGameHolder> getHolders() {
        return holders;
    }

    public interface OnSpecialGameClickListener {
        void onSpecialGameClick(int gameID, Game game);
    }
}
