/*
 * Shows city names in a RecyclerView and reports the tapped city's name to an OnCityClickListener.
 * setCities replaces the whole list and redraws it. A listener has to be set before rows are bound
 * for those rows to respond to taps.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.view.holder.CityHolder;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> cities;
    private OnCityClickListener listener;

    public CityAdapter(Context context, ArrayList<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return CityHolder.create(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_citychoose_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        CityHolder holder = (CityHolder) viewHolder;
        // The city string is captured at bind time, so a tap reports the name the row was bound
        // with rather than looking it up by position later.
        final String city = cities.get(i);
        holder.bind(city);
        // Rows bound while no listener is set get no click handler.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCityClick(city);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public void setCities(ArrayList<String> cities) {
        this.cities = cities;
        // A full refresh, because the new list may have any size.
        notifyDataSetChanged();
    }

    public interface OnCityClickListener {
        void onCityClick(String city);
    }
}
