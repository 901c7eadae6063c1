/*
 * Shows two income tabs, each a new BillListFragment whose "type" argument is its page position.
 * Titles are read from application resources when the adapter is built, and getCount follows how
 * many titles there are.
 */
package com.talritra.appstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.BillListFragment;

public class IncomePagerAdapter extends FragmentPagerAdapter {

  private String[] titles =
      { BaseApplication.getInstance().getResources().getString(R.string.income_month), BaseApplication.getInstance()
          .getString(R.string.accumulated_income) };

  public IncomePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    Bundle bundle = new Bundle();
    // The type matches the title order: type 0 is the first tab and type 1 the second.
    bundle.putInt("type", position);
    BaseFragment fragment = new BillListFragment();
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
