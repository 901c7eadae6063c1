/*
 * Paints one-pixel grid lines over the children of a RecyclerView after they are drawn, using the
 * drawable loaded from the bg_light_grey resource. For each attached child it asks the PackAdapter
 * whether the index counts as a left item or a right item. Left items get a bottom line and a
 * right-edge line; right items get a bottom line only. The spacing value is trimmed from the outer
 * end of each bottom line. No item offsets are set, so the lines cover the children's own edge
 * pixels.
 */
package com.talritra.appstore.view.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.adapter.PackAdapter;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;
	private int spacing;
	private PackAdapter checker;
	
	public GridDividerDecoration(PackAdapter checker, int spacing) {
		this.checker = checker;
		this.spacing = spacing;
		
		// Loaded once per decoration and reused for every bounds change below.
		divider = BaseApplication.getInstance().getResources().getDrawable(R.color.bg_light_grey);
	}
	
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// This runs in onDrawOver, so the lines are painted after the children.
		this.drawVertical(c, parent);
		this.drawHorizontal(c, parent);
	}
	
	/** draws a one pixel line along the bottom of each item */
	public void drawVertical(Canvas c, RecyclerView parent) {
		// The index i is the child's index among attached views, not its adapter position, and it
		// is what the PackAdapter checks receive.
		final int itemCount = parent.getChildCount();
		for(int i = 0; i < itemCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getLeft() - params.leftMargin;
			final int right = child.getRight() + params.rightMargin;
        	final int bottom = child.getBottom() + params.bottomMargin;
        	// Shifted up one pixel so the line sits on the last pixel row of the item box, margins
        	// included.
        	final int alignBottom = bottom - 1;

        	if(checker.isLeftItemPosition(i)) {
        		// Left items lose spacing pixels at their left end, right items at their right
        		// end. For example, left 0, right 540 and spacing 20 give a left item's line from
        		// 20 to 540.
        		divider.setBounds(spacing + left, alignBottom, right, alignBottom + 1);
        		divider.draw(c);
        	}
        	if(checker.isRightItemPosition(i)) {
        		divider.setBounds(left, alignBottom, right - spacing, alignBottom + 1);
        		divider.draw(c);
        	}
        }
	}
	
	/** draws a one pixel line along the right edge of each left column item */
	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int itemCount = parent.getChildCount();
		for(int i = 0; i < itemCount; i++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
        	final int right = child.getRight() + params.rightMargin;
        	// One pixel column just inside the item's right edge, spanning the full height
        	// including top and bottom margins.
        	final int alignRight = right - 1;

        	if(checker.isLeftItemPosition(i)) {
        		divider.setBounds(alignRight, top, alignRight + 1, bottom);
        		divider.draw(c);
        	}
        }
	}

}
