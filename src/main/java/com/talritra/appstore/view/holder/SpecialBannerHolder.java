package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.SelectBanner;
import com.talritra.appstore.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 精选-Banner
 */
public class SpecialBannerHolder extends RecyclerView.ViewHolder {
    /**
     * The five banner cells, with their icons and names in the same order, so one index addresses
     * one cell.
     */
    private View[] cellViews;
    private ImageView[] icons;
    private TextView[] names;

    public SpecialBannerHolder(View itemView, View[] cellViews, ImageView[] icons, TextView[] names) {
        super(itemView);
        this.cellViews = cellViews;
        this.icons = icons;
        this.names = names;
    }

    /**
     * Builds the three arrays in the same first-to-fifth order so that index i refers to one cell.
     */
    public static SpecialBannerHolder create(View view) {
        View first = view.findViewById(R.id.rl_special_first);
        View second = view.findViewById(R.id.rl_special_second);
        View third = view.findViewById(R.id.rl_special_third);
        View fourth = view.findViewById(R.id.rl_special_fourth);
        View fifth = view.findViewById(R.id.rl_special_fifth);
        ImageView firstIcon = view.findViewById(R.id.iv_special_first);
        ImageView secondIcon = view.findViewById(R.id.iv_special_second);
        ImageView thirdIcon = view.findViewById(R.id.iv_special_third);
        ImageView fourthIcon = view.findViewById(R.id.iv_special_fourth);
        ImageView fifthIcon = view.findViewById(R.id.iv_special_fifth);
        TextView firstName = view.findViewById(R.id.tv_special_first);
        TextView secondName = view.findViewById(R.id.tv_special_second);
        TextView thirdName = view.findViewById(R.id.tv_special_third);
        TextView fourthName = view.findViewById(R.id.tv_special_fourth);
        TextView fifthName = view.findViewById(R.id.tv_special_fifth);
        return new SpecialBannerHolder(view, new View[]{first, second, third, fourth, fifth}, new ImageView[]{firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon}, new TextView[]{firstName, secondName, thirdName, fourthName, fifthName});
    }

    /**
     * Fills the cells in list order. More than five banners overruns the arrays; with fewer, the
     * remaining cells keep whatever they showed before.
     */
    public void bindBanners(ArrayList<SelectBanner> banners) {
        for (int i = 0; i < banners.size(); i++) {
            ImageLoader.loadImage(banners.get(i).getSpecialIcon(), icons[i], false);
            names[i].setText(banners.get(i).getSpecialName());
        }
    }

    /**
     * Returns the internal array itself, for attaching click handlers per cell.
     */
    public View[] getCellViews() {
        return cellViews;
    }
}
