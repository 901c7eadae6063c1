/*
 * Lists the news-style info sections of one game. Each Game in the list is a row: type 0 is a
 * "more" row, bound with the Context, and types 1, 2 and 3 are info cards. An info card's "more"
 * link opens RaidersMoreFragment, and its first and second titles open WebViewFragment with the
 * matching info URL. The separate game passed to the constructor supplies the name and id placed
 * in those pages' bundles and titles. expandInfo and collapseInfo forward to the last bound "more"
 * holder to start or cancel its downloads.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.fragment.RaidersMoreFragment;
import com.talritra.appstore.view.fragment.WebViewFragment;
import com.talritra.appstore.view.holder.GameInfoCardViewHolder;
import com.talritra.appstore.view.holder.GameMoreViewHolder;

import java.util.ArrayList;

public class GameInfoAdapter extends RecyclerView.Adapter {

    public static final int TYPE_INFO = 0;
    public static final int TYPE_INFO_MORE = 1;
    private ArrayList<Game> games;
    private Context context;
    /**
     * Set only when a "more" row is bound; until then expandInfo and collapseInfo have no grid to
     * start or stop.
     */
    private GameMoreViewHolder moreHolder;
    /**
     * The game whose detail page is shown; its name and id go into every bundle built here,
     * independent of the row being clicked.
     */
    private Game game;
    public GameInfoAdapter(Context context, ArrayList<Game> games , Game game2) {
        this.games = games;
        this.context = context;
        game = game2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_INFO:
                viewHolder = GameInfoCardViewHolder.create(LayoutInflater.from(context).inflate(R.layout.item_game_info, parent, false));
                break;
            case TYPE_INFO_MORE:
                viewHolder = GameMoreViewHolder.create(LayoutInflater.from(context).inflate(R.layout.item_game_info_more, parent, false));
                break;
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_INFO:
                ((GameInfoCardViewHolder) holder).bind(games.get(position).getType(), games.get(position)
                        .getGameInfos());

                //更多
                ((GameInfoCardViewHolder) holder).getMoreView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", game.getName());
                        bundle.putInt("gameID", game.getGameId());
                        // The row's type (1 raiders, 2 activity, 3 news) picks the page type;
                        // an empty section has no row, so the position alone does not tell it.
                        openCategoryPage(games.get(position).getType() - 1, bundle);
                    }
                });

                ((GameInfoCardViewHolder) holder).getFirstTitleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the row entry is null-checked; the row must have at least one game
                        // info, or get(0) fails.
                        if (games.get(position) == null) { return; }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", games.get(position).getGameInfos().get(0).getUrl());
                        // The row type picks the page title. Any type other than 1, 2 or 3 leaves
                        // the bundle without a title.
                        switch (games.get(position).getType()) {
                            case 1:
                                bundle.putString("title", AppUtils.getFormattedString(R.string.raiders_title, game.getName()));
                                break;
                            case 2:
                                bundle.putString("title", AppUtils.getFormattedString(R.string.activity_title, game.getName()));
                                break;
                            case 3:
                                bundle.putString("title", AppUtils.getFormattedString(R.string.news_title, game.getName()));
                                break;
                            default:
                                break;
                        }
                        openWebPage(bundle);
                    }
                });


                ((GameInfoCardViewHolder) holder).getSecondTitleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second title responds on any info row. It needs that
                        // row to have at least two game infos.
                        if (games.get(position).getGameInfos().size() > 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", games.get(position).getGameInfos().get(1).getUrl());
                            switch (games.get(position).getType()) {
                                case 1:
                                    bundle.putString("title", AppUtils.getFormattedString(R.string.raiders_title, game.getName()));
                                    break;
                                case 2:
                                    bundle.putString("title", AppUtils.getFormattedString(R.string.activity_title, game.getName()));
                                    break;
                                case 3:
                                    bundle.putString("title", AppUtils.getFormattedString(R.string.news_title, game.getName()));
                                    break;
                                default:
                                    break;
                            }
                            openWebPage(bundle);
                        }
                    }
                });



                break;
            case TYPE_INFO_MORE:
                // Each bind replaces the holder, so with several "more" rows only the last one
                // bound is driven by expandInfo and collapseInfo.
                moreHolder = (GameMoreViewHolder) holder;
                moreHolder.bind(context, games.get(position));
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
        // Only type 0 makes a "more" row; any other type, including values outside 1 to 3, is
        // bound as an info card.
        return games.get(position).getType() == 0 ? TYPE_INFO_MORE : TYPE_INFO;
    }

    public void expandInfo() {
        if (moreHolder != null) {
            moreHolder.startDownloads();
        }
    }

    public void collapseInfo() {
        if (moreHolder != null) {
            moreHolder.cancelDownloads();
        }
    }

    /**
     * Takes the row type minus one. Index 0, 1 or 2 becomes page type 1, 2 or 3 in the bundle, and
     * any other value opens nothing.
     */
    private void openCategoryPage(int position, Bundle bundle) {
        switch (position) {
            case 0:
                bundle.putInt("type", 1);
                IntentNavigator.openSubPage(context, RaidersMoreFragment.class.getName(), bundle);
                break;
            case 1:
                bundle.putInt("type", 2);
                IntentNavigator.openSubPage(context, RaidersMoreFragment.class.getName(), bundle);
                break;
            case 2:
                bundle.putInt("type", 3);
                IntentNavigator.openSubPage(context, RaidersMoreFragment.class.getName(), bundle);
                break;
            default:
                break;
        }
    }


    private void openWebPage(Bundle bundle) {
        IntentNavigator.openSubPage(context, WebViewFragment.class.getName(), bundle);
    }
}
