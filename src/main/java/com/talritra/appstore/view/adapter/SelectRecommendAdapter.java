/*
 * Drives the recommend feed RecyclerView from one RecommendData. Adapter position 0 shows the top
 * special banners, and each later position p shows entry p-1 of the game list; that entry's type
 * picks a game row, a special-game row or a load-more footer. Game rows register with the
 * DownloadManager and are collected in holders for the caller. Their status button either runs the
 * download action or hands an icon and a screen position to OnDownloadAnimListener. addGames,
 * addGame and removeLoadMore edit the game list in place around a trailing type-4 entry, which is
 * shown as the footer; updateLastGameFlag changes that entry's state.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.RecommendData;
import com.talritra.appstore.bean.SelectBanner;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.fragment.CommonWebFragment;
import com.talritra.appstore.view.fragment.GamePackFragment;
import com.talritra.appstore.view.fragment.OneClickLoginFragment;
import com.talritra.appstore.view.fragment.RaidersMoreFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;
import com.talritra.appstore.view.holder.BannerViewHolder;
import com.talritra.appstore.view.holder.GameItemHolder2;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.SpecialBannerHolder;
import com.talritra.appstore.view.holder.SpecialGameViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectRecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_SPECIAL = 1;
    private static final int TYPE_GAME = 2;
    private static final int TYPE_GAME_SPECIAL = 3;
    private static final int TYPE_LOAD_MORE = 4;

    /**
     * Optional; when it is null, game and special-game rows and the load-more footer get no row
     * click handler.
     */
    private OnGameItemClickListener gameListener;

    private RecommendData data;

    /**
     * Game-row holders collected on their first bind, in bind order. The caller reads them through
     * getHolders and empties the list with clearHolders.
     */
    private List<GameItemHolder2> holders = new LinkedList<>();

    /**
     * Called without a null check when the status button is tapped in one of the animated states,
     * so it must be non-null by then.
     */
    private OnDownloadAnimListener downloadListener;

    public SelectRecommendAdapter(Context context, RecommendData data,OnDownloadAnimListener downloadListener) {
        this.data = data;
        this.context = context;
        this.downloadListener=downloadListener;
    }

    public void setOnGameItemClickListener(OnGameItemClickListener listener) {
        this.gameListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_BANNER:
                v = LayoutInflater.from(context).inflate(R.layout.item_select_banner, parent, false);
                holder = BannerViewHolder.create(v);
                break;
            case TYPE_SPECIAL:
                v = LayoutInflater.from(context).inflate(R.layout.item_select_special, parent, false);
                holder = SpecialBannerHolder.create(v);
                break;
            case TYPE_GAME:
                v = LayoutInflater.from(context).inflate(R.layout.item_select_sepecial_game, parent, false);
                holder = GameItemHolder2.create(v);
                break;
            case TYPE_GAME_SPECIAL:
                v= LayoutInflater.from(context).inflate(R.layout.item_select_game_sepecial, parent, false);
                holder= SpecialGameViewHolder.create(v);
                break;
            case TYPE_LOAD_MORE:
                v = LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false);
                holder = LoadingHolder.create(v);
                break;
            default:
                // Thrown for any view type outside the five ids above.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                BannerViewHolder vhBanner = (BannerViewHolder) holder;
                vhBanner.bind(context, data.getBanner());
                break;
            case TYPE_SPECIAL:
                SpecialBannerHolder vhSpecial = (SpecialBannerHolder) holder;
                final ArrayList<SelectBanner> topSpecial = data.getTopSpecial();
                // The holder receives the list even when it is null or empty; click handlers are
                // attached only when it has entries.
                vhSpecial.bindBanners(topSpecial);
                if (topSpecial != null && topSpecial.size() > 0) {
                    View[] views = vhSpecial.getCellViews();
                    // Indexes topSpecial by cell index; cells beyond the number of entries in
                    // topSpecial get no click handler.
                    for (int i = 0; i < views.length && i < topSpecial.size(); i++) {
                        final SelectBanner banner=topSpecial.get(i);
                        views[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle=new Bundle();
                                // Types 1 and unknown types open the special detail page for the
                                // banner's specialID. Type 2 opens the banner URL in the in-app
                                // web page for a logged-in user, or the login page otherwise. Type
                                // 3 opens the URL through openWebPage, and type 4 opens the game
                                // pack page.
                                switch (banner.getType()) {
                                    case 1:
                                        bundle.putInt("specialID",banner.getSpecialId());
                                        IntentNavigator.openSubPage(context, SpecialDetailFragment.class.getName(),bundle);
                                        break;
                                    case 2: {
                                        if(!AccountManager.getInstance().isLoggedIn()){
                                            IntentNavigator.openSubPage(context, OneClickLoginFragment.class.getName(), null);
                                        }else{
                                            bundle.putString("url",banner.getUrl());
                                            IntentNavigator.openSubPage(context, CommonWebFragment.class.getName(), bundle);
                                        }
                                        }
                                        break;
                                    case 3: {
                                            IntentNavigator.openWebPage(context, banner.getUrl());
                                        }
                                        break;
                                    case 4:
                                        IntentNavigator.openSubPage(context, GamePackFragment.class.getName(), null);
                                        break;
                                    default:
                                        bundle.putInt("specialID",banner.getSpecialId());
                                        IntentNavigator.openSubPage(context, SpecialDetailFragment.class.getName(),bundle);
                                        break;
                                }

                            }
                        });
                    }
                }
                break;
            case TYPE_GAME:
                final GameItemHolder2 vhGame = (GameItemHolder2) holder;
                // A holder is appended on its first bind only, so recycled holders are not repeated.
                if (!holders.contains(vhGame)) {
                    holders.add(vhGame);
                }
                // Registered with the DownloadManager on every bind, including each rebind of a
                // recycled holder.
                DownloadManager.getInstance(BaseApplication.getInstance()).addListener(vhGame);
                // Position 0 is the special row, so adapter position p reads game p-1; for
                // example, position 3 shows the fourth game.
                final Game game = data.getGameList().get(position - 1);
                vhGame.bind(context, game);
                if (gameListener != null)
                    vhGame.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Click type 0 marks an ordinary game row; the second argument carries
                            // the game id.
                            gameListener.onGameItemClick(0, game.getGameId(), game);

                        }
                    });
                vhGame.getStatusText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is fetched at tap time, so the branch below sees the current
                        // status.
                        DownLoadInfo info = DownloadUtils.getOrCreateDownloadInfo(game);

                        // these states play the fly-to-download animation instead of a download action
                        if(info.status == 100 || info.status == 109 || info.status == 107){
                            // The listener receives a fresh ImageView loaded with the game icon,
                            // the on-screen x and y of the row's icon, and the download record.
                            ImageView icon=vhGame.getIcon();
                            ImageView start=new ImageView(context);
                            ImageLoader.load(game.getIcon(),start,true);
                            int[]location=new int[2];
                            icon.getLocationOnScreen(location);
                            downloadListener.onDownloadAnim(start,location[0],location[1],info);
                        }else{
                            // Every other status goes straight to the shared download action.
                            DownloadUtils.handleDownloadAction(info);
                        }

                    }
                });

                vhGame.getActivityLabel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens RaidersMoreFragment for this game with its name, its id and type 2
                        // in the bundle.
                        Bundle bundle=new Bundle();
                        bundle.putString("name",game.getName());
                        bundle.putInt("gameID",game.getGameId());
                        bundle.putInt("type",2);
                        IntentNavigator.openSubPage(context, RaidersMoreFragment.class.getName(), bundle);
                    }
                });
                break;
            case TYPE_GAME_SPECIAL:
                final SpecialGameViewHolder vhSpecialGame = (SpecialGameViewHolder) holder;
                final Game gameSpecial = data.getGameList().get(position - 1);
                vhSpecialGame.bind(gameSpecial);
                if (gameListener != null)
                    vhSpecialGame.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A positive game id reports click type 0, and a zero or negative id
                            // reports type 1.
                            if(gameSpecial.getGameId()>0){
                                gameListener.onGameItemClick(0, gameSpecial.getGameId(), gameSpecial);
                            }else{
                                gameListener.onGameItemClick(1, gameSpecial.getGameId(), gameSpecial);

                            }


                        }
                    });
                break;
            case TYPE_LOAD_MORE:
                LoadingHolder vhLoading = (LoadingHolder) holder;
                final Game loading = data.getGameList().get(position - 1);
                // The footer state comes from the game flag of the trailing entry, which
                // updateLastGameFlag sets.
                vhLoading.setState(loading.getGameFlag());
                // A click handler is attached only while the holder reports a failed load; it
                // posts IntValueResponse(0) on the EventBus rather than calling the listener.
                if (gameListener != null && vhLoading.isLoadFailed())
                    vhLoading.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            de.greenrobot.event.EventBus.getDefault().post(new IntValueResponse(0));
                        }
                    });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the special-banner row. Elsewhere the entry's type decides: 1 gives
        // a game row, 2 a special-game row, and any other type, such as 4, the load-more footer.
        switch (position) {
            case 0:
                return TYPE_SPECIAL;
        }
        if(data.getGameList().get(position-1).getType()==1){
            return TYPE_GAME;
        }else if(data.getGameList().get(position-1).getType()==2){
            return TYPE_GAME_SPECIAL;
        }
        return TYPE_LOAD_MORE;
    }

    @Override
    public int getItemCount() {
        // One extra row for the special banners at position 0; with an empty game list only that
        // row is shown.
        return data.getGameList().size() + 1;
    }

    public void addGames(ArrayList<Game> games) {
        // The old footer entry is dropped first, so the new games follow the real games rather
        // than the footer.
        removeLoadMore();
        data.getGameList().addAll(games);
        notifyDataSetChanged();
    }

    public void setData(RecommendData data) {
        data.setGameList(data.getGameList());
        // Swaps in the new RecommendData and rebinds every row; the collected holders are kept
        // until clearHolders is called.
        this.data = data;
        notifyDataSetChanged();
    }

    public void addGame(Game game) {
        ArrayList<Game> games = data.getGameList();
        // Appends only when the last entry is not a type-4 footer. An empty list fails here,
        // because index -1 is read.
        if (games.get(games.size() - 1).getType() != 4) {
            games.add(game);
            notifyDataSetChanged();
        }
    }

    public void removeLoadMore() {
        ArrayList<Game> games = data.getGameList();
        // Does nothing on an empty game list.
        if (!games.isEmpty() && games.get(games.size() - 1).getType() == 4) {
            // Removes one trailing footer entry and redraws all rows.
            games.remove(games.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void updateLastGameFlag(int state) {
        int lastPosition = data.getGameList().size() - 1;
        // The flag is written to the last entry whatever its type; an empty list fails here at
        // index -1.
        data.getGameList().get(lastPosition).setGameFlag(state);
        // The last entry at list index n-1 is shown at adapter position n (for example, 5 games
        // means last row 5).
        notifyItemChanged(lastPosition + 1);
    }

    public interface OnGameItemClickListener {
        /**
         * type is the 0 or 1 chosen in onBindViewHolder, and the holder argument receives the game
         * id.
         */
        void onGameItemClick(int type, int holder, Game game);
    }

    public List<GameItemHolder2> getHolders() {
        return holders;
    }

    public void clearHolders() {
        // Empties the collected list only; the holders stay registered with the DownloadManager.
        holders.clear();
    }

    public interface OnDownloadAnimListener{
        public void onDownloadAnim(ImageView iv, int x, int y, DownLoadInfo info);
    }
}
