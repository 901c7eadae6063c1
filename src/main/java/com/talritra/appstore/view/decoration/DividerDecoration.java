/*
 * Draws a divider drawable between the items of a RecyclerView that uses a LinearLayoutManager,
 * and reserves matching space after each item. The layout manager's orientation picks the axis in
 * both places. In a vertical list, onDraw paints along the bottom of each child and getItemOffsets
 * adds the divider thickness to each item's bottom; otherwise both use the right edge. The
 * drawable comes from the theme's listDivider attribute. Its thickness comes from the constructor
 * or the setters, so width and height stay zero unless they are given.
 */
package com.talritra.appstore.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
	
	/**
	 * Single-entry attribute set, so index 0 of the styled array is listDivider.
	 */
	private static final int[] ATTRS = new int[]{
		android.R.attr.listDivider
	};
	
	/**
	 * Same values as LinearLayoutManager's HORIZONTAL and VERTICAL, so they compare directly with
	 * its getOrientation result.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	private Drawable divider;
	private int dividerHeight = 0;
	private int dividerWidth = 0;

	// default uses divider xml in theme
	public DividerDecoration(Context context) {
		dividerHeight = 0;
		dividerWidth = 0;

		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
	}

	public DividerDecoration(Context context, int height, int width) {
		dividerHeight = height;
		dividerWidth = width;

		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
	}
	
	private int getOrientation(RecyclerView parent) {
		LinearLayoutManager layoutManager;
		// A wrong layout manager type becomes an IllegalStateException with a readable message.
		// Both onDraw and getItemOffsets come through here, so such a list fails at its first
		// layout.
		try {
			layoutManager = (LinearLayoutManager)parent.getLayoutManager();
		} catch (ClassCastException e) {
			throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
		}
		return layoutManager.getOrientation();
	}
	
	@Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		if(this.getOrientation(parent) == VERTICAL) {
			this.drawVertical(c, parent);
		} else {
			this.drawHorizontal(c, parent);
		}
	}
	
	/** draw for vertical layout */
	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			
			// The divider starts just below the child's bottom margin and is clamped to the padded
			// area. For example, bottom 200, bottomMargin 8 and dividerHeight 2 give bounds from
			// 208 to 210, as long as the padded bottom edge lies beyond that.
			final int offset = child.getBottom() + params.bottomMargin;
			final int childTop = Math.max(top, offset);
			int childBottom = Math.min(bottom, offset + dividerHeight);
			
			divider.setBounds(left, childTop, right, childBottom);
			divider.draw(c);
		}
	}
	
	/** draw for horizontal layout */
	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			
			// Same as the vertical case on the x axis: right edge 300 plus rightMargin 4 with
			// dividerWidth 1 gives bounds from 304 to 305, cut at the padded right edge.
			final int offset = child.getRight() + params.rightMargin;
			final int childLeft = Math.max(left, offset);
			int childRight = Math.min(right, offset + dividerWidth);
			
			divider.setBounds(childLeft, top, childRight, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		// Only the trailing side gets space, so the last item also gets a gap below it or to its
		// right. With zero thickness nothing is reserved, and the drawn bounds have no size.
		if(this.getOrientation(parent) == VERTICAL) {
			outRect.set(0, 0, 0, dividerHeight);
		} else {
			outRect.set(0, 0, dividerWidth, 0);
		}
	}

	public int getDividerHeight() {
		return dividerHeight;
	}

	/**
	 * Read by later onDraw and getItemOffsets calls; nothing here asks the list to lay out again.
	 */
	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public int getDividerWidth() {
		return dividerWidth;
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}
}
