/*
 * Supplies a two-page tab pager of bill lists, one page per title.
 */
package com.talritra.appstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.BillListFragment2;

public class BillTabAdapter extends FragmentPagerAdapter {

  private String[] titles = { "转入", "转出" };

  public BillTabAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Each page gets a fresh BillListFragment2 whose arguments fix bill_type at 100 and set
    // sub_type to the position plus one, so page 0 asks for sub type 1 and page 1 for sub type 2.
    Bundle args = new Bundle();
    args.putInt("bill_type", 100);
    args.putInt("sub_type", position+1);
    BaseFragment billListFragment = new BillListFragment2();
    billListFragment.setArguments(args);
    return billListFragment;
  }

  @Override
  public int getCount() {
    return titles.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles[position];
  }
}
