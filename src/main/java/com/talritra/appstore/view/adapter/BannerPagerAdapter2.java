/*
 * Feeds an endless banner carousel to a ViewPager. Each page position is folded onto a banner
 * index, and each page is an ImageView that loads that banner's photo. A tap posts the banner's
 * game as a sticky GameHolder event, then opens a detail, special or web page chosen by the banner
 * type. The BannerTag set on each ImageView carries the banner index and the loaded URL:
 * instantiateItem writes it and onClick reads it.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.SelectBanner;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;

import java.util.ArrayList;

/**
 * Endless carousel: a huge count with position % size maps any page to a real banner. An empty
 * banners list reports no pages.
 */
public class BannerPagerAdapter2 extends PagerAdapter implements View.OnClickListener {
    private ArrayList<SelectBanner> banners;
    private Context context;

    public BannerPagerAdapter2(Context context, ArrayList<SelectBanner> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list also keeps instantiateItem from computing position % 0.
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 banners, page 7 maps to banner 1 and page 9 to banner 0.
        final int pos = position % banners.size();
        ImageView child = (ImageView) container.findViewWithTag(pos);
        if (child == null) {
            child = new ImageView(context);
            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
            child.setOnClickListener(this);
            container.addView(child, 0);
        }
        String url = banners.get(pos).getPhotoUrl();
        BannerTag tag = (BannerTag) child.getTag();
        // The photo is loaded only when the view has no tag yet or shows a different URL, so
        // binding the same banner again does not reload it.
        if (tag == null || !url.equals(tag.url)) {
            ImageLoader.load(url, child, true);
            // The tag records the banner index that onClick reads and the URL that the check above
            // compares.
            child.setTag(new BannerTag(pos, url));
        }
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Null objects are skipped; otherwise the ImageView returned by instantiateItem is
        // removed.
        if (object != null)
            container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its ImageView, so an identity comparison matches a view to its page.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        BannerTag tag = (BannerTag) v.getTag();
        // Skips the tap when the stored index is no longer inside banners, for example after the
        // list has shrunk.
        if (tag.position < banners.size()) {
            int type = banners.get(tag.position).getType();
            Bundle bundle=new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("gameID", banners.get(tag.position).getGameId());
            bundle.putInt("specialID",banners.get(tag.position).getSpecialId());
            // createGame returns null when the banner has no download URL, and the sticky event is
            // posted either way.
            Game game=createGame(tag.position);
            de.greenrobot.event.EventBus.getDefault().postSticky(new GameHolder(game));
            // Type 1 opens the game detail screen, 2 opens the special page with the bundle, and 3
            // opens the banner's resource URL; any other type does nothing beyond the event posted
            // above.
            switch (type) {
                case 1: {
                    Intent intent=new Intent();
                    intent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
                    context.startActivity(intent);
                }
                break;
                case 2:
                    IntentNavigator.openSubPage(context, SpecialDetailFragment.class.getName(),bundle);
                    break;
                case 3:
                    IntentNavigator.openWebPage(context,banners.get(tag.position).getResourceUrl());
                    break;
            }
        }
    }

    /**
     * Builds a Game that carries only the id, download URL and package name of the banner at
     * position. Returns null when banners is null or that banner has no download URL.
     */
    private Game createGame(int position){
        Game game=new Game();
        SelectBanner temp=null;
        if(banners!=null){
            temp=banners.get(position);
            if(temp.getDownloadUrl()!=null){
                game.setGameId(temp.getGameId());
                game.setDownloadUrl(temp.getDownloadUrl());
                game.setPackgename(temp.getPackagename());
            }else{
                game=null;
            }
        }else{
            game=null;
        }
        return game;
    }

    /**
     * Tag stored on each banner ImageView; position is an index into banners, not the pager
     * position.
     */
    static class BannerTag {
        BannerTag(int position, String url) {
            this.position = position;
            this.url = url;
        }

        int position;
        String url;
    }
}
