/*
 * Bundles a RecyclerView with hint and label strings; all three public fields start out null.
 */
package com.talritra.appstore.api.event;

import android.support.v7.widget.RecyclerView;

public class RecyclerHolder {
    public RecyclerView recyclerView;
    public String hint ;
    public String label ;
}
