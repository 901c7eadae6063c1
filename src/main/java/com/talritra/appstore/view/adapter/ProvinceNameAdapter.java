/*
 * Shows province names from a caller-owned list through ProvinceViewHolder and reports a tapped
 * name to an OnNameClickListener. The list is read directly on every bind and count, so changes to
 * it show up once the caller notifies the adapter.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.view.holder.ProvinceViewHolder;

import java.util.ArrayList;

/**
 * 所有省份名称的适配器
 */

public class ProvinceNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnNameClickListener listener;
    private Context context;
    private ArrayList<String> names;

    public ProvinceNameAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnNameClickListener(OnNameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProvinceViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_provincechoose_name, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProvinceViewHolder provinceHolder = (ProvinceViewHolder) holder;
        // Captured as final so the click reports the name bound to this row.
        final String name = names.get(position);
        provinceHolder.setProvince(name);
        // A click handler is attached only when a listener was set before binding.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNameClick(name);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public void setNames(String[] name) {

    }

    public interface OnNameClickListener {
        void onNameClick(String name);
    }
}
