/*
 * Shows three inquiry tabs, each backed by a new StudentsCurrentMonthFragment. Each fragment
 * learns which tab it is from a "type" argument equal to its position. The title array is read
 * from application resources at construction and sets both the tab labels and the page count.
 */
package com.talritra.appstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.StudentsCurrentMonthFragment;

public class InquiryPagerAdapter extends FragmentPagerAdapter {

  /**
   * Order matters: entries 0 to 2 here are the labels for the fragments given type 0 to 2.
   */
  private final String[] titles = { BaseApplication.getInstance()
                                                   .getResources()
                                                   .getString(R.string.inquire_month), BaseApplication.getInstance()
                                                                                                      .getResources()
                                                                                                      .getString(
                                                                                                          R.string.inquire_accumulated),
                                    BaseApplication.getInstance()
                                                   .getResources()
                                                   .getString(R.string.contact_way) };

  public InquiryPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
   * position, so creating a new instance here is expected.
   */
  @Override public Fragment getItem(int position) {
    Bundle bundle = new Bundle();
    // All three tabs share one fragment class, so this value alone tells them apart; the third
    // tab, for example, gets type 2.
    bundle.putInt("type", position);
    BaseFragment fragment = new StudentsCurrentMonthFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public int getCount() {
    return titles.length;
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles[position];
  }
}
