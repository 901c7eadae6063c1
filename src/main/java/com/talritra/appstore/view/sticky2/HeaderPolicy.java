package com.talritra.appstore.view.sticky2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads a header view's margins, which the sticky header code adds around the header when it
 * reserves room, places and clips it.
 */
public class HeaderPolicy {

    /**
     * Fills out with the header's margins, or with zeros when its layout params carry none.
     */
    public void getMargins(Rect out, View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            out.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        } else {
            out.set(0, 0, 0, 0);
        }
    }
}
