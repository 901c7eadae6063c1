/*
 * Shows games in a RecyclerView as game rows with a download button, plus an optional trailing
 * load-more row; each Game's getType value picks the row kind. Each game holder bound here is
 * registered once with the DownloadManager singleton as a listener and kept in holders, which
 * getHolders hands to callers. The download button either passes an icon copy and its screen
 * position to DownloadAnimListener or hands the download info to DownloadUtils, depending on its
 * status. The load-more row is a Game sentinel whose flag holds the loading state, and setGames,
 * appendGames, updateLoadMoreFlag and removeLoadMore keep it as the last item.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.holder.GameDownloadHolder;
import com.talritra.appstore.view.holder.LoadingHolder;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class HotGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These must equal the values Game.getType returns, because getItemViewType passes them
     * through unchanged; any other value throws in onCreateViewHolder.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_LOAD_MORE = 1;

    private List<Game> games;

    private OnGameClickListener clickListener;
    /**
     * Each download-button click overwrites this field, so it holds the info for the most recently
     * clicked game and is shared by all rows.
     */
    private DownLoadInfo downloadInfo;
    /**
     * Passed along in the IntValueResponse that is posted when a failed load-more row is tapped.
     */
    private int listType;
    private DownloadAnimListener animListener;
    //需要更新的holder
    private List<GameDownloadHolder> holders = new LinkedList<>();

    /**
     * Returns the live list, not a copy, so callers see each holder as it is registered.
     */
    public List<GameDownloadHolder> getHolders() {
        return holders;
    }

    public interface OnGameClickListener {
        void onGameClick(int appId, Game game);
    }

    public HotGameAdapter(List<Game> games, int listType, DownloadAnimListener animListener) {
        this.games = games;
        this.listType = listType;
        this.animListener = animListener;
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_GAME:
                holder = GameDownloadHolder.create(LayoutInflater.from(context).inflate(R.layout.item_hotlist_game, parent, false));
                break;

            case TYPE_LOAD_MORE:
                holder = LoadingHolder.create(LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false));
                break;

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {

            case TYPE_GAME:
                final GameDownloadHolder gameHolder = (GameDownloadHolder) holder;
                // Each holder is registered only once, however often it is rebound.
                DownloadManager manager = DownloadManager.getInstance(BaseApplication.getContext());
                // contains on a LinkedList is a linear scan, so the cost of this check grows with
                // the number of holders created.
                if (!holders.contains(gameHolder)) {
                    holders.add(gameHolder);
                    manager.addListener(gameHolder);
                }
                // Final so that the click handlers below use the Game bound at this moment instead
                // of reading the list again.
                final Game game = games.get(position);
                gameHolder.bind(game);

                if (clickListener != null) {
                    gameHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onGameClick(game.getGameId(), game);
                        }
                    });
                }
                gameHolder.getDownloadButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fetched or created on every click, so the status reflects the game's
                        // current download state rather than its state at bind time.
                        downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
                        // These three status codes take the animation path; every other status
                        // goes straight to handleDownloadAction.
                        if (downloadInfo.status == 100 || downloadInfo.status == 109
                                || downloadInfo.status == 107) {
                            ImageView iconView = gameHolder.getIconView();
                            // A new ImageView loaded with the same icon is handed over, so the
                            // icon shown in the row stays in place.
                            ImageView cartImage = new ImageView(BaseApplication.getContext());
                            ImageLoader.displayImage(game.getIcon(), cartImage, true);
                            int[] startPos = new int[2];
                            // getLocationOnScreen fills the array with x and y in screen pixels,
                            // and those become the animation's start point.
                            iconView.getLocationOnScreen(startPos);
                            animListener.onFlyToCart(cartImage, startPos[0], startPos[1], downloadInfo);
                        } else {
                            //启动下载
                            DownloadUtils.handleDownloadAction(downloadInfo);
                        }
                    }
                });
                break;

            case TYPE_LOAD_MORE:
                //绑定加载更多
                LoadingHolder mHolder = (LoadingHolder) holder;
                mHolder.setState(games.get(position).getGameFlag());
                // The retry tap is set up only when a game click listener exists, and only for a
                // row in the failed state.
                if (clickListener != null) {
                    if (mHolder.isLoadFailed()) {
                        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Carries listType so the retry event names the list it came from.
                                EventBus.getDefault().post(new IntValueResponse(listType));
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public int getItemViewType(int position) {
        return games.get(position).getType();
    }


    public interface DownloadAnimListener {
        void onFlyToCart(ImageView iconView, int startX, int startY, DownLoadInfo mInfo);
    }

    public void appendGames(List<Game> list) {
        //如果最后一项有加载更多
        if (games.get(games.size() - 1).getType() == TYPE_LOAD_MORE) {
            removeLoadMore();
        }
        games.addAll(list);
        //添加下标和长度
        notifyItemRangeInserted(games.size() - list.size(), list.size());
    }

    public void setGames(List<Game> games) {
        this.games = games;
        //手动设置没有更多状态
        if (this.games.size() >= 1 && this.games.size() < 20) {
            this.games.add(new Game(TYPE_LOAD_MORE, 0));
        }
        notifyDataSetChanged();
    }

    public void addGame(Game game) {
        // Expects a non-empty list. The game is dropped while a sentinel is last, so it never
        // lands after the load-more row.
        int last = games.size() - 1;
        boolean isLoadMore = games.get(last).getType() == TYPE_LOAD_MORE;
        if (!isLoadMore) {
            games.add(game);
            notifyDataSetChanged();
        }
    }

    public void removeLoadMore() {
        int size = games.size();
        boolean isLoadMore = games.get(size - 1).getType() == TYPE_LOAD_MORE;
        if (isLoadMore) {
            games.remove(size - 1);
            notifyDataSetChanged();
        }
    }

    public void updateLoadMoreFlag(int newFlag) {
        // Expects a non-empty list. It appends a sentinel carrying the flag when none is last and
        // otherwise updates the existing sentinel; both paths redraw the whole list.
        final int last = games.size() - 1;
        boolean isLoadMore = games.get(last).getType() == TYPE_LOAD_MORE;
        if (!isLoadMore) {
            games.add(new Game(TYPE_LOAD_MORE, newFlag));
            notifyDataSetChanged();
        } else {
            games.get(last).setGameFlag(newFlag);
            notifyDataSetChanged();
        }
    }
}
