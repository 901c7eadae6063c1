/*
 * Draws a header view onto a RecyclerView's canvas at a given offset without attaching it to the
 * view tree. drawHeader saves the canvas, optionally clips, shifts to the offset, draws and
 * restores. The clip is used only when the layout manager clips to padding. computeClipBounds
 * builds that clip from the list's padded area minus the header's trailing margin, which
 * HeaderPolicy reports. The orientation provider decides whether the right or the bottom margin is
 * removed.
 */
package com.talritra.appstore.view.decoration2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.view.sticky2.HeaderPolicy;
import com.talritra.appstore.view.sticky.StickyOrientationProvider;

public class HeaderDecorationDrawer {

	/**
	 * Reused on every draw instead of allocating a Rect per frame; computeClipBounds overwrites
	 * all four sides each time.
	 */
	private final Rect clipBounds = new Rect();

	private final StickyOrientationProvider orientationProvider;

	private final HeaderPolicy headerMeasurer;

	private HeaderDecorationDrawer(StickyOrientationProvider orientationProvider,
			HeaderPolicy headerMeasurer) {
		this.orientationProvider = orientationProvider;
		this.headerMeasurer = headerMeasurer;
	}

	public HeaderDecorationDrawer(StickyOrientationProvider orientationProvider) {
		this(orientationProvider, new HeaderPolicy());
	}

	public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header,
			Rect offset) {
		// The save/restore pair keeps the clip and translation from leaking into whatever the
		// RecyclerView draws afterwards.
		canvas.save();
		if (recyclerView.getLayoutManager().getClipToPadding()) {
			computeClipBounds(clipBounds, recyclerView, header);
			canvas.clipRect(clipBounds);
		}
		// Translating after clipping keeps the clip in RecyclerView coordinates while the header
		// draws relative to its own origin.
		canvas.translate(offset.left, offset.top);
		header.draw(canvas);
		canvas.restore();
	}

	private void computeClipBounds(Rect out, RecyclerView recyclerView, View header) {
		// The margins are read into out first; the set calls below read out.right or out.bottom as
		// arguments before set overwrites them.
		headerMeasurer.getMargins(out, header);
		// orientation 1 is vertical
		if (orientationProvider.getOrientation(recyclerView) == 1) {
			out.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
					recyclerView.getWidth() - recyclerView.getPaddingRight() - out.right,
					recyclerView.getHeight() - recyclerView.getPaddingBottom());
		} else {
			out.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
					recyclerView.getWidth() - recyclerView.getPaddingRight(),
					recyclerView.getHeight() - recyclerView.getPaddingBottom() - out.bottom);
		}
	}
}
