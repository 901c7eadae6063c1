/*
 * Builds one BillFragment4 page for each title in the bundle's "sub_type" string array, and tags
 * every page with the shared "bill_type" and its own index.
 */
package com.talritra.appstore.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.fragment.BillFragment4;

public class BillPagerAdapter extends FragmentPagerAdapter {

    private String[] subTypes;
    private int billType;

    public BillPagerAdapter(Bundle bundle, FragmentManager fm) {
        super(fm);
        // This titles array sets both the page count and the tab labels, so it must be present in
        // the bundle.
        subTypes = bundle.getStringArray("sub_type");
        billType = bundle.getInt("bill_type");
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bill_type", billType);
        // The page gets its index as an int under "sub_type", not the title string that the
        // incoming bundle stores under the same key.
        bundle.putInt("sub_type", position);
        BaseFragment fragment = new BillFragment4();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return subTypes.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subTypes[position];
    }
}
