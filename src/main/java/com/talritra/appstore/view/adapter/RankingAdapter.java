/*
 * Binds promotion ranking items to RankingViewHolder rows inflated from item_gold_ranking_list,
 * giving every holder the same layoutType chosen at construction.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionRankingItem;
import com.talritra.appstore.view.holder.RankingViewHolder;

import java.util.ArrayList;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int layoutType;
    private ArrayList<PromotionRankingItem> items;

    public RankingAdapter(ArrayList<PromotionRankingItem> items, int layoutType) {
        this.items = items;
        this.layoutType = layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RankingViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gold_ranking_list, parent, false), layoutType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankingViewHolder rankingViewHolder = (RankingViewHolder) holder;
        // Each bind passes both the item and its position, so row content can depend on the item's
        // place in the list.
        rankingViewHolder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The items list must not be null, since its size is read directly.
        return items.size();
    }

    /**
     * Replaces the list reference and redraws every row; the old list is no longer read.
     */
    public void setItems(ArrayList<PromotionRankingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
