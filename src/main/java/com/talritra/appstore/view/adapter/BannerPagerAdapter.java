/*
 * Feeds a ViewPager of banner images that seems to loop: getCount reports Integer.MAX_VALUE pages,
 * and instantiateItem folds each page index onto the banner list with a modulo. Each page is an
 * ImageView tagged with a BannerTag that holds its banner index and photo URL. instantiateItem
 * uses the tag to skip reloading an unchanged image. The shared click handler uses it to find
 * which banner's link to open in a WebViewFragment.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.Notice;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.fragment.WebViewFragment;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

  private List<Notice> banners;
  private Context context;

  public BannerPagerAdapter(Context context, List<Notice> banners) {
    this.banners = banners;
    this.context = context;
  }

  @Override public int getCount() {
    // Effectively infinite; an empty banner list reports no pages.
    return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    // The modulo maps the huge page range onto the real banners; with 3 banners, for example, page
    // 7 shows banner 1. This only runs when the list is non-empty, because getCount reports no
    // pages otherwise.
    int realPosition = position % banners.size();
    ImageView view = (ImageView) container.findViewWithTag(realPosition);
    if (view == null) {
      view = new ImageView(context);
      view.setScaleType(ImageView.ScaleType.CENTER_CROP);
      view.setOnClickListener(this);
      container.addView(view, 0);
    }
    String url = banners.get(realPosition).getPhoto();
    BannerTag tag = (BannerTag) view.getTag();
    // The image is loaded only when the view has no tag yet or shows a different URL, so rebinding
    // the same banner does not fetch it again.
    if (tag == null || !url.equals(tag.url)) {

      ImageLoader.loadImage(url, view, true);

      BannerTag newTag = new BannerTag(realPosition, url);
      view.setTag(newTag);
    }
    return view;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    if (object != null) {
      container.removeView((View) object);
    }
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public void onClick(View v) {
    BannerTag tag = (BannerTag) v.getTag();
    // Guards against the banner list having shrunk since the tag was set.
    if (tag.position < banners.size()) {
      Bundle bundle = new Bundle();
      bundle.putString("url", banners.get(tag.position).getUrl());
      bundle.putString("title", context.getResources().getString(R.string.news_detail));
      IntentNavigator.openSubPage(context, WebViewFragment.class.getName(), bundle);
    }
  }

  /**
   * Stored as the view tag: position indexes banners, and url is the image last loaded into the
   * view.
   */
  static class BannerTag {
    int position;
    String url;

    BannerTag(int position, String url) {
      this.position = position;
      this.url = url;
    }
  }
}
