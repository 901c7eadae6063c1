/*
 * Supplies two message tabs, each a MessageFragment created through newInstance with its position
 * and titled from application resources. Each fragment is built once per position and kept in
 * fragmentCache, so repeated getItem calls return the same instance.
 */
package com.talritra.appstore.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.MessageFragment;

public class MessagePagerAdapter extends FragmentPagerAdapter {

  private final String[] titles =
      { BaseApplication.getInstance().getResources().getString(R.string.system_message),
        BaseApplication.getInstance().getResources().getString(R.string.personal_message) };

  public MessagePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  private SparseArrayCompat<BaseFragment> fragmentCache = new SparseArrayCompat<>();

  @Override public Fragment getItem(int position) {
    BaseFragment fragment = fragmentCache.get(position);
    if (fragment == null) {
      switch (position) {
        case 0:
          fragment = new MessageFragment();
          // The page position is passed straight through: tab 0 gets newInstance(0) and tab 1 gets
          // newInstance(1).
          fragment = MessageFragment.newInstance(0);
          break;
        case 1:
          fragment = new MessageFragment();
          fragment = MessageFragment.newInstance(1);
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
