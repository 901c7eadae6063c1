/*
 * Drives a looping image banner in a ViewPager. Each page position is folded onto the banner list
 * with a modulo, the image is loaded into an ImageView, and a tap opens the banner's link in a web
 * page fragment. Each ImageView's tag is a PageTag holding its banner index and photo URL. That
 * tag avoids reloading an unchanged image and tells onClick which banner was tapped.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionAnnouncementImage;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.fragment.WebViewFragment;

import java.util.ArrayList;

public class PromotionBannerAdapter extends PagerAdapter implements View.OnClickListener {

  private Context context;
  private ArrayList<PromotionAnnouncementImage> banners;

  public PromotionBannerAdapter(Context context, ArrayList<PromotionAnnouncementImage> list) {
    this.banners = list;
    this.context = context;
  }

  // Practically endless so the banner can keep looping
  @Override
  public int getCount() {

    // Practically endless so the banner can keep looping. An empty banner list has no pages, so
    // the modulo in instantiateItem is never reached.
    return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // For example, with 3 banners, position 7 maps to banner 1.
    final int pos = position % banners.size();
    ImageView itemView = (ImageView) container.findViewWithTag(pos);
    if (itemView == null) {
      itemView = new ImageView(context);
      itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      itemView.setOnClickListener(this);
      container.addView(itemView, 0);
    }
    String imageUrl = banners.get(pos).getPhoto();
    PageTag tag = (PageTag) itemView.getTag();
    // Skipping the load when the URL matches avoids fetching the same image again into a reused
    // view.
    if (tag == null || !imageUrl.equals(tag.photoUrl)) {
      ImageLoader.loadImage(imageUrl, itemView, true);
      itemView.setTag(new PageTag(pos, imageUrl));
    }
    return itemView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object != null) {
      container.removeView((View) object);
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void onClick(View v) {
    PageTag tag = (PageTag) v.getTag();
    // This bound check covers a tag whose index lies past a banner list that has since shrunk.
    if (tag.position < banners.size()) {
      Bundle bd = new Bundle();
      bd.putString("url", banners.get(tag.position).getUrl());
      bd.putString("title", context.getResources().getString(R.string.news_detail));
      IntentNavigator.openSubPage(context, WebViewFragment.class.getName(), bd);
    }
  }

  static class PageTag {
    PageTag(int h, String u) {
      this.position = h;
      this.photoUrl = u;
    }

    int position;
    String photoUrl;
  }
}
