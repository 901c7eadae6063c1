/*
 * Two-line row holder for a bill-detail item: create finds the title and content text views by id,
 * and bind copies the item's title and content into them unchanged.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;

public class BillDetailHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView contentText;

    public BillDetailHolder(View itemView, TextView titleText, TextView contentText) {
        super(itemView);
        this.titleText = titleText;
        this.contentText = contentText;
    }

    /**
     * Both ids must exist in the inflated layout. findViewById returns null when an id is missing,
     * and bind would then fail.
     */
    public static BillDetailHolder create(View itemView) {
        TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        TextView contentText = (TextView) itemView.findViewById(R.id.tv_content);
        return new BillDetailHolder(itemView, titleText, contentText);
    }

    public void bind(BillDetailItem item) {
        titleText.setText(item.getTitle());
        contentText.setText(item.getContent());
    }
}
