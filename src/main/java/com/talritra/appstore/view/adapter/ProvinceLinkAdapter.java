/*
 * Lists provinces as link rows using the same row layout and text view id as the bank list. Each
 * row shows the entry's key, and a tap passes the entry object to an OnProvinceClickListener.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. setProvinces
 * copies new entries into the existing list unless the caller passes that same list, and refreshes
 * either way.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.ProvinceData;

import java.util.List;

/**
 * 省份适配器
 */

public class ProvinceLinkAdapter extends RecyclerView.Adapter {
    private OnProvinceClickListener listener;
    private Context context;
    /**
     * Stays null after the one-argument constructor. getItemCount then reports zero, and
     * setProvinces expects a list supplied through the two-argument constructor.
     */
    private List<ProvinceData.DataEntity.ProvinceDataEntity> provinces;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory here.
        bindHolder((ProvinceLinkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProvinceLinkAdapter(Context context) {
        this.context = context;
    }

    public ProvinceLinkAdapter(Context context, List<ProvinceData.DataEntity.ProvinceDataEntity> provinces) {
        this.provinces = provinces;
        this.context = context;
    }

    public void setOnProvinceClickListener(OnProvinceClickListener listener) {
        this.listener = listener;
    }

    public ProvinceLinkViewHolder createHolder(ViewGroup parent, int viewType) {
        return ProvinceLinkViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bind_bank_choose_province_link, parent, false));
    }

    public void bindHolder(final ProvinceLinkViewHolder holder, final int position) {
        // Captured as final so the click passes the entry bound to this row.
        final ProvinceData.DataEntity.ProvinceDataEntity province = provinces.get(position);
        // The row text is the entry's key field.
        holder.setLinkText(province.key);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProvinceClick(province);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Handles a null list by reporting zero rows instead of throwing.
        return provinces != null ? provinces.size() : 0;
    }

    public void setProvinces(List<ProvinceData.DataEntity.ProvinceDataEntity> provinces) {
        // When the same list is passed, clearing it would also empty the source before addAll, so
        // the copy is skipped and only the refresh runs.
        if (this.provinces != provinces) {
            this.provinces.clear();
            this.provinces.addAll(provinces);
        }
        notifyDataSetChanged();
    }

    public interface OnProvinceClickListener {
        void onProvinceClick(ProvinceData.DataEntity.ProvinceDataEntity province);
    }

    static class ProvinceLinkViewHolder extends RecyclerView.ViewHolder {
        public TextView linkText;

        public ProvinceLinkViewHolder(View itemView, TextView linkText) {
            super(itemView);
            this.linkText = linkText;
        }

        public static ProvinceLinkViewHolder create(View itemView) {
            // Uses the bank list's text view id because both adapters inflate the same row layout.
            TextView textView = (TextView) itemView.findViewById(R.id.tv_bind_bank_item);
            return new ProvinceLinkViewHolder(itemView, textView);
        }

        public void setLinkText(String text) {
            linkText.setText(text);
        }
    }
}
