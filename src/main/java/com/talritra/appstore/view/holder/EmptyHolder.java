/*
 * Placeholder holder that wraps a row view without binding any data to it.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
