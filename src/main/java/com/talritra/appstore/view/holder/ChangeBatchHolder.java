/*
 * Keeps a reference to the row's change-batch container and exposes it through getBatchView for
 * callers to wire up; the holder binds no data itself.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.R;

public class ChangeBatchHolder extends RecyclerView.ViewHolder {

    private View batchView;

    public ChangeBatchHolder(View view) {
        super(view);
        batchView= view.findViewById(R.id.rl_change_batch);
    }

    public View getBatchView() {
        return batchView;
    }
}
