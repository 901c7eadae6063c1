/*
 * Shows game pack summaries in a RecyclerView with item_game_pack rows and forwards taps to an
 * OnPackActionListener. A tap on the row reports the pack's giftId, and a tap on its action view
 * reports the whole summary. The list passed in is the one that replaceData and appendData modify.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GamePack;
import com.talritra.appstore.view.holder.GamePackViewHolder;

import java.util.List;

public class GamePackAdapter extends RecyclerView.Adapter {

    private List<GamePack.GamePackSummary> packs;

    private OnPackActionListener listener;

    public GamePackAdapter(List<GamePack.GamePackSummary> packs) {
        this.packs = packs;
    }

    public void setOnPackActionListener(OnPackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GamePackViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GamePackViewHolder packHolder = (GamePackViewHolder) holder;
        packHolder.bind(packs.get(position));

        // Click handlers are attached only when a listener is set before binding; a listener set
        // later reaches only rows bound after that.
        if (listener != null) {
            packHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pack at click time, using the position captured when the row was
                    // bound.
                    listener.onGiftClick(packs.get(position).giftId);
                }
            });

            packHolder.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPackClick(packs.get(position));
                }
            });
        }
    }

    public void replaceData(List<GamePack.GamePackSummary> list) {
        // Both update methods change the constructor's list in place and do nothing if it was
        // null; replaceData with an empty list leaves no rows.
        if (packs != null) {
            packs.clear();
            packs.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appendData(List<GamePack.GamePackSummary> list) {
        if (packs != null) {
            packs.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return packs == null ? 0 : packs.size();
    }

    public interface OnPackActionListener {
        void onPackClick(GamePack.GamePackSummary summary);

        void onGiftClick(int giftId);
    }
}
