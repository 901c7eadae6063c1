/*
 * Lets children keep sideways drags inside a SwipeRefreshLayout: once a gesture moves horizontally
 * more than the system touch slop, this layout stops intercepting it for the rest of that gesture.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;

    private boolean mIsDraging;


    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration cfg = ViewConfiguration.get(context);
        mTouchSlop = cfg.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new gesture, recording its x and clearing the drag flag.
                mPrevX = MotionEvent.obtain(event).getX();
                mIsDraging = false;
                break;

            case MotionEvent.ACTION_MOVE:

                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // The flag keeps later moves uncaptured even if the finger drifts back within the
                // slop; returning false leaves the events to children.
                if (mIsDraging || xDiff > mTouchSlop) {
                    mIsDraging = true;
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}
