/*
 * Supplies two pager pages, an UpdateListFragment and an IgnoreFragment, creating each fragment
 * once and caching it by position. setBadgeCount appends a count in parentheses to the second
 * title and refreshes the tabs.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.IgnoreFragment;
import com.talritra.appstore.view.fragment.UpdateListFragment;

public class UpdateTabAdapter extends FragmentPagerAdapter {

  /**
   * The final keyword only fixes the array reference; setBadgeCount still rewrites the second
   * element.
   */
  private final String[] titles = { "更新", "忽略" };
  private SparseArrayCompat<BaseFragment> fragments = new SparseArrayCompat<>();

  public UpdateTabAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    BaseFragment fragment = fragments.get(position);
    if (fragment == null) {

      switch (position) {
        case 0:
          fragment = new UpdateListFragment();
          break;
        case 1:
          fragment = new IgnoreFragment();
          break;
      }
      fragments.put(position, fragment);
    }
    return fragment;
  }

  @Override
  public int getCount() {
    return titles.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles[position];
  }

  public void setBadgeCount(int count) {
    if (count != 0) {
      // Any earlier count is stripped first, so a title ending in (3) followed by a count of 5
      // ends in (5), not (3)(5).
      if (titles[1].contains("(")) {
        titles[1]= titles[1].substring(0, titles[1].indexOf("("));
      }
      titles[1]+="("+ String.valueOf(count) + ")";
    } else {
      titles[1] = "忽略";
    }
    notifyDataSetChanged();
  }
}
