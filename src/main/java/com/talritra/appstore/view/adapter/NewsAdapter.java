/*
 * Renders NewsInfo.DataBean items with NewsViewHolder and passes a tapped item to an
 * OnNewsClickListener. The adapter uses the constructor's list directly, so clearNews also empties
 * the caller's list and every later count and bind reads that same list.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.NewsInfo;
import com.talritra.appstore.view.holder.NewsViewHolder;

import java.util.ArrayList;

/**
 * 新闻适配器
 */

public class NewsAdapter extends RecyclerView.Adapter {

    private OnNewsClickListener listener;
    private ArrayList<NewsInfo.DataBean> news;

    public NewsAdapter(ArrayList<NewsInfo.DataBean> news) {
        this.news = news;
    }

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NewsViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_raiders_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((NewsViewHolder) holder).bind(this.news.get(position));
        // A click handler is attached only when a listener was set before this row was bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again when clicked, using the position captured at
                    // bind time.
                    listener.onNewsClick(news.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public void clearNews() {
        this.news.clear();
        notifyDataSetChanged();
    }

    public interface OnNewsClickListener {
        void onNewsClick(NewsInfo.DataBean news);
    }
}
