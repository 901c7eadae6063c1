/*
 * Builds the tag grid for one category: row 0 is the catch-all tag for the category itself, and
 * each following row is one of its subclasses, so a category with three subclasses shows four
 * tags. A tag whose class id equals the category's selected value is drawn in orange with a hollow
 * orange background. Each holder keeps the text colors and background the view was inflated with,
 * so a recycled row can be reset before it is restyled.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Category;
import com.talritra.appstore.bean.SubClass;

import java.util.List;

public class CategoryTagAdapter extends BaseAdapter {
    private Context context;
    private Category category;

    public CategoryTagAdapter(Context context, Category category) {
        this.context = context;
        this.category = category;
    }

    // The first tag stands for the whole category
    @Override public int getCount() {
        return category.getSubClass().size() + 1;
    }

    /**
     * The item is just the position boxed as an Integer; no subclass object is returned.
     */
    @Override public Object getItem(int position) {
        return position;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_categorydetail_tag, null);
            mHolder = new TagViewHolder();
            mHolder.tagText = (TextView) convertView.findViewById(R.id.tv_category_tag);
            // These are captured once per inflated view, before any selection styling, so later
            // binds can undo that styling.
            mHolder.defaultColors = mHolder.tagText.getTextColors();
            mHolder.defaultBackground = mHolder.tagText.getBackground();
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (TagViewHolder) convertView.getTag();
        }

        // The selected value holds a class id. It is compared with the category's own id for row 0
        // and with the subclass's id for every other row.
        int v = category.getSelected();
        List<SubClass> subClasses = category.getSubClass();
        mHolder.tagText.setTextColor(mHolder.defaultColors);
        mHolder.tagText.setBackgroundDrawable(mHolder.defaultBackground);

        if (position == 0) {
            mHolder.tagText.setText("全部");
            // Only the selected tag is styled here; other rows get back the color and background
            // the view was inflated with.
            if (v == category.getClassId()) {
                mHolder.tagText.setTextColor(context.getResources()
                    .getColor(R.color.orange));
                mHolder.tagText.setBackgroundResource(R.drawable
                    .selector_shape_hollow_orange_listen_click_4_radius);
            }
        }
        else {
            // Row n maps to subclass n - 1 because row 0 is the category tag; for example, row 2
            // shows the second subclass.
            SubClass subClass = subClasses.get(position - 1);
            mHolder.tagText.setText(subClass.getClassName());
            if (v == subClasses.get(position - 1).getClassId()) {
                mHolder.tagText.setBackgroundResource(R.drawable
                    .selector_shape_hollow_orange_listen_click_4_radius);
                mHolder.tagText.setTextColor(context.getResources().getColor(R.color.orange));
            }
        }
        mHolder.tagText.setClickable(false);
        return convertView;
    }

    class TagViewHolder {
        private TextView tagText;
        private ColorStateList defaultColors;
        private Drawable defaultBackground;
    }
}
