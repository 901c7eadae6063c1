/*
 * Lists PackSummary entries in a RecyclerView and reports a tapped entry's game id and name to an
 * OnPackItemClickListener.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PackSummary;
import com.talritra.appstore.view.holder.PackSummaryItemHolder;

import java.util.List;

public class PackGameAdapter extends RecyclerView.Adapter {

    private List<PackSummary> packs;
    private OnPackItemClickListener listener;

    public interface OnPackItemClickListener {
        void onPackItemClick(int appId, String gameName);
    }

    public void setOnPackItemClickListener(OnPackItemClickListener listener) {
        this.listener = listener;
    }

    public PackGameAdapter(List<PackSummary> packs) {
        this.packs = packs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PackSummaryItemHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack_installed_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((PackSummaryItemHolder) holder).bind(packs.get(position));
        // The handler goes on the holder's rootView, and only if a listener was set before this
        // bind.
        if (listener != null) {
            ((PackSummaryItemHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the entry at the bound index when tapped, so it reports whichever
                    // entry sits at that index at that moment.
                    listener.onPackItemClick(packs.get(position).getGame_id(), packs.get(position).getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return packs == null ? 0 : packs.size();
    }
}
