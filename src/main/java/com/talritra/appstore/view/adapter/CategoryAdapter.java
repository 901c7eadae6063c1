/*
 * Lists categories under a header row of specials, and opens a detail page when a special, a
 * category or one of its subclasses is tapped. Position 0 is the header, bound from
 * CategoryList.getSpecial(), and each later position i shows category i - 1. Each tap builds a
 * Bundle and calls IntentNavigator.openSubPage with a fragment class name: SpecialDetailFragment
 * for specials, CategoryDetailFragment for categories and subclasses.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Category;
import com.talritra.appstore.bean.CategoryList;
import com.talritra.appstore.bean.Special;
import com.talritra.appstore.bean.SubClass;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.fragment.CategoryDetailFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;
import com.talritra.appstore.view.holder.CategoryHolder;
import com.talritra.appstore.view.holder.SpecialGridHolder;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CATEGORY = 1;
    /**
     * The constructor's context is used to open pages on click; holders are inflated from the
     * parent view's context instead.
     */
    private Context context;
    private CategoryList categoryList;

    public CategoryAdapter(Context context, CategoryList categoryList) {
        this.categoryList = categoryList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        RecyclerView.ViewHolder holder;
        switch (i) {
            case TYPE_HEADER:
                holder = SpecialGridHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_category_header, viewGroup, false));
                break;
            case TYPE_CATEGORY:
                holder = CategoryHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_category, viewGroup, false));
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + i
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case TYPE_HEADER:
                final SpecialGridHolder holder = (SpecialGridHolder) viewHolder;
                holder.bindSpecials(categoryList.getSpecial());
                ImageView[] views = holder.getIcons();
                // Reads the special at the same index as each icon, so the special list needs at
                // least as many entries as the holder has icons.
                for (int j = 0; j < views.length; j++) {
                    final Special special = categoryList.getSpecial().get(j);
                    ((View) views[j].getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The special page receives only the special's main id, under the key
                            // specialID.
                            bundle.putInt("specialID", special.getSpecialMainId());
                            IntentNavigator.openSubPage(context, SpecialDetailFragment.class
                                    .getName(), bundle);
                        }
                    });
                }
                break;
            case TYPE_CATEGORY:
                CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
                // The last row is bound with true. Example: with 4 categories there are 5 items,
                // and position 4, which is category index 3, is the last.
                if (i == getItemCount() - 1) {
                    categoryHolder.bind(categoryList.getCategory().get(i - 1), true);
                } else {
                    categoryHolder.bind(categoryList.getCategory().get(i - 1), false);
                }
                // i - 1 skips the header row at position 0.
                final Category category = categoryList.getCategory().get(i - 1);
                categoryHolder.getMainView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Category", category);
                        // Tapping the category itself sends the category's own class id; subclass
                        // taps below send the same Category but the subclass's id.
                        bundle.putInt("seleted", category.getClassId());
                        IntentNavigator.openSubPage(context, CategoryDetailFragment.class
                                .getName(), bundle);
                    }
                });
                View[] childs = categoryHolder.getSubViews();
                // As with the header, the category's subclass list needs at least as many entries
                // as the holder has sub-views.
                for (int k = 0; k < childs.length; k++) {
                    final SubClass subClass = category.getSubClass().get(k);
                    childs[k].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Category", category);
                            bundle.putInt("seleted", subClass.getClassId());
                            IntentNavigator.openSubPage(context, CategoryDetailFragment.class
                                    .getName(), bundle);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int i) {
        // 0 and 1 are TYPE_HEADER and TYPE_CATEGORY.
        return i == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header row, so an empty category list still shows the header.
        return categoryList.getCategory().size() + 1;
    }
}
