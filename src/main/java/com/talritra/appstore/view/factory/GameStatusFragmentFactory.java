package com.talritra.appstore.view.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talritra.appstore.view.fragment.BillFragment4;

/**
 * Pages of the bill status tabs: position 0 全部, 1 进行中. They are the first two bill types,
 * whose index is their position (BillFragment2 leaves them out of its category grid), so each
 * page is a BillFragment4 of that bill type with no sub-type.
 */
public class GameStatusFragmentFactory {

    public static Fragment createFragment(Context context, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bill_type", position);
        bundle.putInt("sub_type", 0);
        BillFragment4 fragment = new BillFragment4();
        fragment.setArguments(bundle);
        return fragment;
    }
}
