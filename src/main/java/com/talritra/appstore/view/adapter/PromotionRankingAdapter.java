/*
 * Shows a ranking list in which every row uses one layout and a PromotionRankHolder set up with
 * the ranking type given to the constructor. Each item is bound together with its position.
 * setItems replaces the list and redraws it.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionRankingItem;
import com.talritra.appstore.view.holder.PromotionRankHolder;

import java.util.ArrayList;

public class PromotionRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PromotionRankingItem> items;
    /**
     * Fixed for the adapter's life and passed to every holder when it is created; setItems does
     * not change it.
     */
    private int rankingType;

    public PromotionRankingAdapter(ArrayList<PromotionRankingItem> items, int rankingType) {
        this.items = items;
        this.rankingType = rankingType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return PromotionRankHolder.create(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_big_shot_ranking_list,
                        viewGroup, false), rankingType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PromotionRankHolder holder = (PromotionRankHolder) viewHolder;
        // The index is passed with the item, so the holder also knows the item's position in the
        // list.
        holder.bind(items.get(i), i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<PromotionRankingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
