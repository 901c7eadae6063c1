/*
 * Displays RecentEvent entries one per row via RecentEventViewHolder, giving each holder its item
 * and position, with no click handling and the caller's list used by reference.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.RecentEvent;
import com.talritra.appstore.view.holder.RecentEventViewHolder;

import java.util.ArrayList;

/**
 * 最近事件适配器
 */

public class RecentEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RecentEvent> recentEvents;

    public RecentEventAdapter(ArrayList<RecentEvent> recentEvents) {
        this.recentEvents = recentEvents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecentEventViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_event, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecentEventViewHolder) holder).bind(recentEvents.get(position), position);
    }

    @Override
    public int getItemCount() {
        return recentEvents.size();
    }
}
