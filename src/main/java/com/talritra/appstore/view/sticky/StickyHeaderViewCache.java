/*
 * Builds header views from an ItemAdapter, measures and lays them out against the RecyclerView,
 * and caches them by header id. Positions that share a header id share one view. clear drops all
 * cached views, so the next request rebuilds them.
 */
package com.talritra.appstore.view.sticky;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.view.adapter.ItemAdapter;

public class StickyHeaderViewCache implements StickyHeaderProvider {
	
	private final LongSparseArray<View> headerCache = new LongSparseArray<>();
	
	private final ItemAdapter adapter;
	
	private final StickyOrientationProvider orientation;
	
	public StickyHeaderViewCache(ItemAdapter adapter,
			StickyOrientationProvider orientation) {
		this.adapter = adapter;
		this.orientation = orientation;
	}
	
	@Override
	public View getHeaderView(RecyclerView recyclerView, int position) {
		// The cache key is the header id, not the position. A view is bound only for the first
		// position requested under that id and then reused for the others.
		final long itemId = adapter.getHeaderId(position);
		
		View header = headerCache.get(itemId);
		if (header == null) {
			RecyclerView.ViewHolder viewHolder = adapter.onCreateHeaderViewHolder(recyclerView);
			adapter.onBindHeaderViewHolder(viewHolder, position);
			header = viewHolder.itemView;
			
			// A default WRAP_CONTENT layout is supplied because getChildMeasureSpec below reads
			// width and height from the layout params.
			if (header.getLayoutParams() == null) {
				final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				header.setLayoutParams(params);
			}
			
			final int widthSpec;
			final int heightSpec;
			// orientation 1 is vertical
			if (orientation.getOrientation(recyclerView) == 1) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(),
						View.MeasureSpec.EXACTLY);
				heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(),
						View.MeasureSpec.UNSPECIFIED);
			} else {
				widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(),
						View.MeasureSpec.UNSPECIFIED);
				heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(),
						View.MeasureSpec.EXACTLY);
			}
			
			// The list padding is removed from the available size. With a width of 1080 and
			// padding of 16 on each side, a MATCH_PARENT header measures exactly 1048, and a
			// WRAP_CONTENT header gets at most 1048.
			final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
					recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
					header.getLayoutParams().width);
			final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
					recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
					header.getLayoutParams().height);
			
			header.measure(childWidth, childHeight);
			// Laid out at the origin because it is never added to a parent; drawing code positions
			// it by translating the canvas.
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			headerCache.put(itemId, header);
		}
		
		return header;
	}
	
	@Override
	public void clear() {
		headerCache.clear();
	}
	
}
