/*
 * Supplies bill type titles to a BaseAdapter-backed list, skipping the first two entries. Position
 * i maps to list index i + 2 in getItem, getItemId and getView. Each row is a centered orange
 * TextView built in code and reused when a view is recycled.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillTypeDetail;

import java.util.ArrayList;

public class BillTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BillTypeDetail> types;

    public BillTypeAdapter(Context context, ArrayList<BillTypeDetail> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        // The list needs at least two entries; with exactly two the count is 0. Example: five
        // types give three rows.
        return types.size() - 2;
    }

    @Override
    public Object getItem(int i) {
        return types.get(i + 2);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index in the full list, so position 0 has id 2.
        return i + 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv;
        if (view == null) {
            tv = new TextView(context);
            tv.setPadding(0, 10, 0, 10);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value from
            // getDimensionPixelSize.
            tv.setTextSize(0, context.getResources().getDimensionPixelSize(
                    R.dimen.text_size_30));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.orange));
            tv.setBackgroundResource(
                    R.drawable.selector_shape_hollow_orange_listen_click_4_radius);
        } else {
            // A recycled view only gets its text changed; the styling set when it was created is
            // kept.
            tv = (TextView) view;
        }
        tv.setText(types.get(i + 2).getTitle());
        return tv;
    }

}
