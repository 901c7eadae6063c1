/*
 * Generic list adapter that leaves row creation to subclasses. When no recycled view exists,
 * getView asks createHolder for a BaseHolder and stores that holder in the view's tag. On every
 * call it hands the holder the item at that position through setData. A null item list gives zero
 * rows.
 */
package com.talritra.appstore.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talritra.appstore.view.holder.BaseHolder;

import java.util.List;

abstract public class BaseListAdapter<T> extends BaseAdapter {
    private static final String TAG = "SuperBaseAdapter";
    private List<T> items;
    private static final int DEFAULT_VIEW_TYPE = 1;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override public Object getItem(int position) {
        return (items != null) ? items.get(position) : null;
    }

    /**
     * Subclasses may override this to vary the type per position; the default returns 1 for all
     * positions.
     */
    protected int getViewType(int position) {
        return DEFAULT_VIEW_TYPE;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> customBaseAdapterHolder;
        // createHolder is called only for new rows, with the position of the row that first needed
        // one, and that holder is then reused for other positions.
        if (convertView == null) {
            customBaseAdapterHolder = createHolder(position);
            convertView = customBaseAdapterHolder.getView();
            convertView.setTag(customBaseAdapterHolder);
        } else {
            customBaseAdapterHolder = (BaseHolder<T>) convertView.getTag();
        }
        customBaseAdapterHolder.setData(items.get(position));
        return convertView;
    }

    protected abstract BaseHolder<T> createHolder(int position);
}
