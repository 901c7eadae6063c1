/*
 * Footer row for a failed load. create finds the text view, and showLoadFailText writes a fixed
 * tap-to-retry message that is not read from resources.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class LoadFailHolder extends RecyclerView.ViewHolder {
    private TextView loadFailText;

    public LoadFailHolder(View itemView, TextView loadFailText) {
        super(itemView);
        this.loadFailText = loadFailText;
    }

    public static LoadFailHolder create(View itemView) {
        TextView loadFailText = (TextView) itemView.findViewById(R.id.tv_load_fail);
        return new LoadFailHolder(itemView, loadFailText);
    }

    public void showLoadFailText() {
        loadFailText.setText("加载失败，请点击重试");
    }
}
