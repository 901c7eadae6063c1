/*
 * Provides two login tabs, each a LoginFragment built for its position. Titles come from
 * application resources and set the tab count.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.login.LoginFragment;

public class LoginPagerAdapter extends FragmentPagerAdapter {

  private final String[] titles =
      { BaseApplication.getInstance().getString(R.string.SMS_login), BaseApplication.getInstance().getString(R.string.password_login) };

  public LoginPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    // Position 0 matches the first title and position 1 the second.
    return LoginFragment.newInstance(position);
  }

  @Override public int getCount() {
    return titles.length;
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles[position];
  }
}
