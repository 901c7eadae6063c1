/*
 * Holds an item view with no data bound, for rows that only occupy a position.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
	
	public PlaceholderViewHolder(View itemView) {
		super(itemView);
	}
}
