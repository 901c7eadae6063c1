/*
 * Supplies three tabs of RedPacketListFragment, one per coupon status, with titles at the same
 * indices as the STATUS constants. getItem builds each fragment once and keeps it in
 * fragmentCache, so later calls for a position return the same instance.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.RedPacketListFragment;

public class CouponStatusPagerAdapter extends FragmentPagerAdapter {

  public final static int STATUS_UNUSED = 0;
  public final static int STATUS_USED = 1;
  public final static int STATUS_EXPIRED = 2;

  private final String[] titles = {
      "未使用", "已使用", "已失效"
  };

  public CouponStatusPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Keyed by page position, and kept for as long as the adapter lives.
   */
  private SparseArrayCompat<BaseFragment> fragmentCache = new SparseArrayCompat<>();

  @Override public Fragment getItem(int position) {
    BaseFragment fragment = fragmentCache.get(position);
    if (fragment == null) {
      switch (position) {
        case STATUS_UNUSED:
          // Each status asks for list type position plus one; STATUS_EXPIRED (2), for example,
          // requests list 3.
          fragment = RedPacketListFragment.newInstance(1);
          break;
        case STATUS_USED:
          fragment = RedPacketListFragment.newInstance(2);
          break;
        case STATUS_EXPIRED:
          fragment = RedPacketListFragment.newInstance(3);
          break;
      }
      fragmentCache.put(position, fragment);
    }
    return fragment;
  }

  @Override public int getCount() {
    return titles.length;
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles[position];
  }
}
