/*
 * Reads orientation and the reverse-layout flag from a RecyclerView whose layout manager must be a
 * LinearLayoutManager. Both methods check the manager first and throw IllegalStateException
 * otherwise.
 */
package com.talritra.appstore.view.sticky;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearOrientationProvider implements StickyOrientationProvider {

	@Override
	public int getOrientation(RecyclerView recyclerView) {
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		checkLayoutManager(layoutManager);
		return ((LinearLayoutManager)layoutManager).getOrientation();
	}

	@Override
	public boolean isReverseLayout(RecyclerView recyclerView) {
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		checkLayoutManager(layoutManager);
		return ((LinearLayoutManager)layoutManager).getReverseLayout();
	}

	/**
	 * A null layout manager also fails the instanceof test, so it throws the same exception.
	 */
	private void checkLayoutManager(RecyclerView.LayoutManager layoutManager) {
		if (!(layoutManager instanceof LinearLayoutManager)) {
			throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
		}
	}
	
}
