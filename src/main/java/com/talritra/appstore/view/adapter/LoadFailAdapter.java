/*
 * Shows a single row whose holder displays a load-failure message.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.view.holder.LoadFailHolder;

public class LoadFailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LoadFailHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_fail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LoadFailHolder) holder).showLoadFailText();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so onBindViewHolder runs only for position 0.
        return 1;
    }
}
