/*
 * Two-line row holder for a bill-detail item: create finds the title and content text views by id,
 * and bind writes the item's title into the first and its content into the second.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;

public class TitleContentHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView contentText;

    public TitleContentHolder(View itemView, TextView titleText, TextView contentText) {
        super(itemView);
        this.titleText = titleText;
        this.contentText = contentText;
    }

    public static TitleContentHolder create(View itemView) {
        TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
        TextView contentText = (TextView) itemView.findViewById(R.id.tv_content);
        return new TitleContentHolder(itemView, titleText, contentText);
    }

    /**
     * No null or empty handling happens here; whatever the item returns is passed straight to
     * setText.
     */
    public void bind(BillDetailItem item) {
        titleText.setText(item.getTitle());
        contentText.setText(item.getContent());
    }
}
