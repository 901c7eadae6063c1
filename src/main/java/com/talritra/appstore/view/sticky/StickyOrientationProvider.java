/*
 * Reports a RecyclerView's layout direction and whether its layout runs in reverse.
 */
package com.talritra.appstore.view.sticky;

import android.support.v7.widget.RecyclerView;

public interface StickyOrientationProvider {
	int getOrientation(RecyclerView recyclerView);

	boolean isReverseLayout(RecyclerView recyclerView);
}
