/*
 * Row holder for a city name: create finds the name text view by id, and bind writes the given
 * string into it.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class CityHolder extends RecyclerView.ViewHolder {

    TextView cityName;

    public CityHolder(View itemView, TextView cityName) {
        super(itemView);
        this.cityName = cityName;
    }

    public static CityHolder create(View itemView) {
        TextView cityName = (TextView) itemView.findViewById(R.id.tv_city_name);
        return new CityHolder(itemView, cityName);
    }

    public void bind(String cityName) {
        this.cityName.setText(cityName);
    }

    /**
     * Returns the text view that bind writes into, not its text.
     */
    public TextView getCityName() {
        return cityName;
    }
}
