/*
 * Shows promotion announcements followed by an optional load-more row. Each row's view type comes
 * from the item's own getType, so the load-more row is itself an element of news. appendNews first
 * drops a trailing load-more element. updateLoadMoreFlag writes a new state into whatever element
 * is last. Tapping an announcement reports its URL to the listener, and tapping a failed load-more
 * row posts an IntValueResponse on the default EventBus.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.PromotionAnnouncementNews;
import com.talritra.appstore.view.holder.AnnouncementHolder;
import com.talritra.appstore.view.holder.LoadingHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 推广公告适配器
 */

public class PromotionAnnouncementAdapter extends RecyclerView.Adapter {

    /**
     * These must equal the values returned by PromotionAnnouncementNews.getType, since
     * getItemViewType returns that value unchanged.
     */
    private static final int TYPE_PROMOTION = 0;
    private static final int TYPE_LOADMORE = 1;

    private OnUrlClickListener listener;
    private ArrayList<PromotionAnnouncementNews> news;

    public PromotionAnnouncementAdapter(ArrayList<PromotionAnnouncementNews> news) {
        this.news = news;
    }

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_PROMOTION:
                holder = AnnouncementHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_promotion_announcement, parent, false));
                break;
            case TYPE_LOADMORE:
                holder = LoadingHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_state_loadmore, parent, false));
                break;
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_PROMOTION:
                ((AnnouncementHolder) holder).bind(news.get(position));
                if (listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read when clicked, using the position captured at bind
                            // time.
                            listener.onUrlClick(news.get(position).getUrl());
                        }
                    });
                }
                break;
            case TYPE_LOADMORE:
                LoadingHolder loadingHolder = (LoadingHolder) holder;
                // The load-more element carries its loading state in its flag.
                loadingHolder.setState(news.get(position).getFlag());
                // The retry click is attached only when a listener is set and the holder reports a
                // failed load.
                if (listener != null && loadingHolder.isLoadFailed()) {
                    loadingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new IntValueResponse());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public int getItemViewType(int position) {
        return news.get(position).getType();
    }

    public void appendNews(ArrayList<PromotionAnnouncementNews> appendedNews) {
        // Checking for emptiness first keeps removeLoadMore from reading index -1.
        if (!news.isEmpty()) {
            removeLoadMore();
        }
        news.addAll(appendedNews);
        // Example: with 10 items left after the marker is removed, appending 5 gives size 15 and
        // reports 5 rows inserted starting at 10.
        notifyItemRangeInserted(news.size() - appendedNews.size(), appendedNews.size());
    }

    public void setNews(ArrayList<PromotionAnnouncementNews> news) {
        // Replaces the reference, so later appends and clears change the newly supplied list.
        this.news = news;
        notifyDataSetChanged();
    }

    public void addNews(PromotionAnnouncementNews news) {
        // Requires a non-empty list, since the last element is read before anything else.
        int position = this.news.size() - 1;
        // Nothing is added while the last element is the load-more marker, so new items never land
        // after it.
        if (this.news.get(position).getType() == TYPE_LOADMORE) {
            return;
        }
        this.news.add(news);
        notifyDataSetChanged();
    }

    public void removeLoadMore() {
        int position = news.size();
        // Only a trailing load-more element is removed. Otherwise nothing changes and no refresh
        // is sent. The list must be non-empty.
        if (this.news.get(position - 1).getType() == TYPE_LOADMORE) {
            this.news.remove(position - 1);
            notifyDataSetChanged();
        }
    }

    public void updateLoadMoreFlag(int i) {
        // Writes the flag into the last element whatever its type, then redraws only that row.
        int last = news.size() - 1;
        news.get(last).setFlag(i);
        notifyItemChanged(last);
    }

    public void clearNews() {
        news.clear();
        notifyDataSetChanged();
    }

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }
}
