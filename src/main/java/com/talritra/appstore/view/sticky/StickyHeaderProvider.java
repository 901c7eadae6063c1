/*
 * Supplies a header view for an adapter position, and can drop every header it has kept.
 */
package com.talritra.appstore.view.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface StickyHeaderProvider {
	View getHeaderView(RecyclerView recyclerView, int position);

	void clear();
}
