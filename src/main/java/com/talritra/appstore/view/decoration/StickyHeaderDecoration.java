/*
 * Reserves room for section headers in a RecyclerView and draws them over the list, keeping the
 * current header pinned at the leading edge while it scrolls. The public constructor chains
 * through private ones that build a linear orientation provider, a header policy, a drawer, a
 * StickyHeaderViewCache as header provider, and a HeaderOffsetCalculator over all of them.
 * getItemOffsets opens a gap before each item that starts a header. onDrawOver asks the calculator
 * where each visible header belongs and draws it there. The bounds are kept per adapter position
 * so findHeaderPosition can map a touch point back to a header.
 */
package com.talritra.appstore.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.talritra.appstore.view.adapter.ItemAdapter;
import com.talritra.appstore.view.decoration2.HeaderDecorationDrawer;
import com.talritra.appstore.view.sticky2.HeaderOffsetCalculator;
import com.talritra.appstore.view.sticky2.HeaderPolicy;
import com.talritra.appstore.view.sticky.StickyHeaderViewCache;
import com.talritra.appstore.view.sticky.LinearOrientationProvider;
import com.talritra.appstore.view.sticky.StickyHeaderProvider;
import com.talritra.appstore.view.sticky.StickyOrientationProvider;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

	private final HeaderPolicy headerPolicy;
	private final StickyHeaderProvider headerProvider;
	private final StickyOrientationProvider orientationProvider;
	private final HeaderDecorationDrawer headerDrawer;
	private final HeaderOffsetCalculator offsetCalculator;

	private final ItemAdapter adapter;
	/**
	 * Keyed by adapter position; entries are added in onDrawOver and cleared only by invalidate.
	 */
	private final SparseArray<Rect> headerRects = new SparseArray<>();
	/**
	 * Scratch rectangle filled by headerPolicy.getMargins, reused on each getItemOffsets call
	 * instead of allocating one per item.
	 */
	private final Rect tempRect = new Rect();
	
	private StickyHeaderDecoration(ItemAdapter adapter, HeaderDecorationDrawer headerDrawer,
			StickyOrientationProvider orientationProvider, HeaderPolicy headerPolicy,
	        StickyHeaderProvider headerProvider, HeaderOffsetCalculator offsetCalculator) {
	    this.adapter = adapter;
	    this.headerProvider = headerProvider;
	    this.orientationProvider = orientationProvider;
	    this.headerDrawer = headerDrawer;
	    this.headerPolicy = headerPolicy;
	    this.offsetCalculator = offsetCalculator;
	}

	public StickyHeaderDecoration(ItemAdapter adapter) {
		this(adapter, new LinearOrientationProvider(), new HeaderPolicy());
	}

	/**
	 * The drawer and the view cache are built from the same orientation provider, so both read the
	 * list's orientation the same way.
	 */
	private StickyHeaderDecoration(ItemAdapter adapter, StickyOrientationProvider orientationProvider, HeaderPolicy headerPolicy) {
		this(adapter, orientationProvider, headerPolicy,
		        new HeaderDecorationDrawer(orientationProvider),
		        new StickyHeaderViewCache(adapter, orientationProvider));
	}
	
	/**
	 * The calculator receives the same header provider used for drawing, so offsets and drawing
	 * measure the same header views.
	 */
	private StickyHeaderDecoration(ItemAdapter adapter, StickyOrientationProvider orientationProvider,
	       HeaderPolicy headerPolicy, HeaderDecorationDrawer headerDrawer,
	       StickyHeaderProvider headerProvider) {
		this(adapter, headerDrawer, orientationProvider, headerPolicy, headerProvider,
		        new HeaderOffsetCalculator(adapter, headerProvider, orientationProvider, headerPolicy));
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		int position = parent.getChildAdapterPosition(view);
		// A position of -1 shows up for views that are being removed; those views, and items that
		// start no header, get no extra offset.
		if (position == -1 || !offsetCalculator.isStickyHeader(position,
				orientationProvider.isReverseLayout(parent))) {
			return;
		}

		View headerView = this.getHeaderView(parent, position);
		setHeaderOffset(outRect, headerView, orientationProvider.getOrientation(parent));
	}

	private void setHeaderOffset(Rect outRect, View headerView, int orientation) {
		headerPolicy.getMargins(tempRect, headerView);
		if (orientation == LinearLayoutManager.VERTICAL) {
			// A vertical list pushes the item down by the header height plus its top and bottom
			// margins; for example, a 48 px header with 8 px margins gives a top offset of 64. A
			// horizontal list uses the width and side margins on the left instead.
			outRect.top = headerView.getHeight() + tempRect.top + tempRect.bottom;
		} else {
			outRect.left = headerView.getWidth() + tempRect.left + tempRect.right;
		}
	}
	
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		final int childCount = parent.getChildCount();
		// An empty list or empty adapter has no headers to draw.
		if (childCount <= 0 || adapter.getItemCount() <= 0) {
			return;
		}
	
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == -1) {
				continue;
			}
			// isPinned reports whether this child's header is stuck to the edge; a child that
			// neither pins nor starts a section draws nothing.
			boolean hasNewHeader = offsetCalculator.isPinned(child,
					orientationProvider.getOrientation(parent), position);
			if (!hasNewHeader && !offsetCalculator.isStickyHeader(position,
					orientationProvider.isReverseLayout(parent))) {
				continue;
			}
			View header = headerProvider.getHeaderView(parent, position);
			// The Rect for each position is reused between frames. updateStickyBounds overwrites it
			// in place, so findHeaderPosition sees the latest bounds.
			Rect headerOffset = headerRects.get(position);
			if (headerOffset == null) {
				headerOffset = new Rect();
				headerRects.put(position, headerOffset);
			}
			offsetCalculator.updateStickyBounds(headerOffset, parent, header, child, hasNewHeader);
			// Drawing in onDrawOver puts the headers above the children.
			headerDrawer.drawHeader(parent, c, header, headerOffset);
		}
	}
	
	/**
	 * Checks positions in the SparseArray's ascending key order and returns the first one whose
	 * last drawn bounds contain the point, or -1 if none does.
	 */
	public int findHeaderPosition(int x, int y) {
		for (int i=0; i<headerRects.size(); i++) {
			if (headerRects.get(headerRects.keyAt(i)).contains(x, y)) {
				return headerRects.keyAt(i);
			}
		}
		return -1;
	}
	
	public View getHeaderView(RecyclerView parent, int position) {
		return headerProvider.getHeaderView(parent, position);
	}
	
	/**
	 * Call this after the data or the header content changes, so header views are rebuilt and old
	 * bounds are no longer hit-tested.
	 */
	public void invalidate() {
		headerProvider.clear();
		headerRects.clear();
	}
}
