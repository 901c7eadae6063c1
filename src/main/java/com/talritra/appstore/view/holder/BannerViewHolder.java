/*
 * Shows a looping banner carousel with a row of indicator dots. create finds the auto-scrolling
 * pager and the dot container. bind builds the pager adapter and one dot per banner only once,
 * moves the pager to a high item position and starts auto-scroll. The inner listener then maps
 * every selected page back to a dot index by remainder, using the dots array that bind filled.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.SelectBanner;
import com.talritra.appstore.view.adapter.BannerPagerAdapter2;
import com.talritra.appstore.view.widget.AutoScrollViewPager;

import java.util.ArrayList;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private AutoScrollViewPager pager;
    private LinearLayout dotLayout;
    private BannerPagerAdapter2 adapter;
    /**
     * Sized to the banner count on the first bind that has banners; the page listener indexes into
     * it, so it is never empty once the listener is registered.
     */
    private ImageView[] dots;

    public BannerViewHolder(View itemView, AutoScrollViewPager pager, LinearLayout dotLayout) {
        super(itemView);
        this.pager = pager;
        this.dotLayout = dotLayout;
    }

    public static BannerViewHolder create(View itemView) {
        AutoScrollViewPager pager = (AutoScrollViewPager) itemView.findViewById(R.id.vp_container);
        LinearLayout dotLayout = (LinearLayout) itemView.findViewById(R.id.layout_dot);
        return new BannerViewHolder(itemView, pager, dotLayout);
    }

    /**
     * Only the first bind with at least one banner builds the adapter and dots. Later calls,
     * including ones with a different list, change nothing.
     */
    public void bind(Context context, ArrayList<SelectBanner> banners) {
        if (adapter == null && !banners.isEmpty()) {
            adapter = new BannerPagerAdapter2(context, banners);
            pager.setSlideBorderMode(2);
            pager.setAdapter(adapter);

            // The jump happens before the page listener is registered, so it updates no dot; dot 0
            // is marked selected by hand further down instead.
            pager.setCurrentItem(1000, false);
            pager.startAutoScroll();
            dots = new ImageView[banners.size()];

            // 动态加载dots
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // One LayoutParams object is shared by every dot: zero width with weight 1 splits the
            // container width equally among the dots, plus a 5-pixel right margin.
            params.setMargins(0, 0, 5, 0);

            // Each dot uses a selector drawable, so setSelected alone switches its look.
            for (int i = 0; i < banners.size(); i++) {
                ImageView dot = new ImageView(context);
                dot.setLayoutParams(params);
                dots[i] = dot;
                dot.setImageResource(R.drawable.selector_my_promotion_dot);
                dotLayout.addView(dot);
            }

            // 默认选中第0个
            dots[0].setSelected(true);
            pager.addOnPageChangeListener(new PageChangeListener());
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Pager positions run past the banner count, so the remainder picks the dot; e.g. with
            // 4 banners, position 1002 selects dot 2. All dots are cleared first so exactly one
            // stays selected.
            int i = position % dots.length;
            for (ImageView dot : dots) {
                dot.setSelected(false);
            }
            dots[i].setSelected(true);
        }
    }
}
