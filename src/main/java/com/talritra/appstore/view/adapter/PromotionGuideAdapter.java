/*
 * Binds PromotionGuideDetail items to PromotionGuideViewHolder rows, passing each row's position
 * to the holder along with the item. Taps go to an OnGuideClickListener, which receives only that
 * position. The constructor's list is kept by reference and read on every bind and count.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionGuideDetail;
import com.talritra.appstore.view.holder.PromotionGuideViewHolder;

import java.util.ArrayList;

/**
 * 推广指南适配器
 */

public class PromotionGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnGuideClickListener listener;
    private ArrayList<PromotionGuideDetail> guides;

    public PromotionGuideAdapter(ArrayList<PromotionGuideDetail> guides) {
        this.guides = guides;
    }

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PromotionGuideViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promotion_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((PromotionGuideViewHolder) holder).bind(this.guides.get(position), position);
        // A click handler is attached only when a listener was set before binding.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the bind-time position is reported, so the listener has to resolve the
                    // guide from its own reference to the list.
                    listener.onGuideClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    public interface OnGuideClickListener {
        void onGuideClick(int position);
    }
}
