package com.talritra.appstore.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout for the lists of the pack, bank-card and province pages. The support
 * library's LinearLayoutManager already measures wrap_content lists, so it adds nothing.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
