/*
 * Hosts a single-page ViewPager showing one BillFragment4 configured from the incoming bundle. The
 * constructor reads title, bill_type and sub_type once. getItem copies the two ints into a fresh
 * argument bundle, and the title only labels the tab.
 */
package com.talritra.appstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.fragment.BillFragment4;

public class BillPagerAdapter2 extends FragmentPagerAdapter {

  private String title;
  private int billType;
  private int subType;

  public BillPagerAdapter2(Bundle bundle, FragmentManager fm) {
    super(fm);
    title = bundle.getString("title");
    // Bundle.getInt returns 0 for a missing key, and getString returns null for a missing title.
    billType = bundle.getInt("bill_type");
    subType = bundle.getInt("sub_type");
  }

  @Override public Fragment getItem(int position) {
    Bundle bundle = new Bundle();
    bundle.putInt("bill_type", billType);
    bundle.putInt("sub_type", subType);
    BillFragment4 fragment = new BillFragment4();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public int getCount() {
    return 1;
  }

  @Override public CharSequence getPageTitle(int position) {
    return title;
  }
}
