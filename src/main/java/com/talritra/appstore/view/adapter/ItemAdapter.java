package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter-like contract with a single-argument onCreateViewHolder, so the view type is not passed
 * in.
 */
public interface ItemAdapter<VH extends RecyclerView.ViewHolder> {
    int getItemCount();

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, int position);

    int getItemViewType(int position);

    long getItemId(int position);
}
