/*
 * Holds one province name row: setProvince writes the name, and getProvinceView hands the same
 * text view to callers that need to act on it.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class ProvinceViewHolder extends RecyclerView.ViewHolder{
    private TextView provinceView; // 省份

    public ProvinceViewHolder(View itemView,TextView provinceView) {
        super(itemView);
        this.provinceView = provinceView;
    }

    public static ProvinceViewHolder create(View itemView) {
        TextView provinceView = (TextView) itemView.findViewById(R.id.tv_province_name);
        return new ProvinceViewHolder(itemView, provinceView);
    }

    public void setProvince(String name) {
        provinceView.setText(name);
    }

    public TextView getProvinceView() {
        return provinceView;
    }
}
