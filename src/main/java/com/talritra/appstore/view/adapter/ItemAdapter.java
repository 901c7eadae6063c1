package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter-like contract for the sticky headers, with a single-argument onCreateHeaderViewHolder, so
 * the view type is not passed in.
 */
public interface ItemAdapter<VH extends RecyclerView.ViewHolder> {
    int getItemCount();

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemType(int position);

    long getHeaderId(int position);
}
