package com.talritra.appstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip whose current tab stands on a coloured block (the "under background") instead of a
 * thin line.
 */
public class PagerImageSlidingTabStrip extends PagerSlidingMultipleTabsStrip {

    public PagerImageSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerImageSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmUnderBackgroundColor(int color) {
        setIndicatorColor(color);
    }

    public void setmUnderBackgroundHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }
}
