/*
 * Fills a bill row from a BillDetailItem. The title is shown and colored, and the content string
 * is split at the first colon resource string into an amount part and an optional tax part.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.utils.AppUtils;

public class BillInfoHolder extends RecyclerView.ViewHolder {
    private TextView infoView;
    private TextView amountView;
    private TextView taxView;

    public BillInfoHolder(View itemView, TextView infoView, TextView amountView, TextView taxView) {
        super(itemView);
        this.infoView = infoView;
        this.amountView = amountView;
        this.taxView = taxView;
    }

    public static BillInfoHolder create(View itemView) {
        TextView infoView = (TextView) itemView.findViewById(R.id.tv_bill_info);
        TextView amountView = (TextView) itemView.findViewById(R.id.tv_amount);
        TextView taxView = (TextView) itemView.findViewById(R.id.tv_tax);
        return new BillInfoHolder(itemView, infoView, amountView, taxView);
    }

    public void bind(BillDetailItem item) {
        infoView.setText(item.getTitle());
        // Only a title equal to the second entry of BILL_STATE_NAMES turns orange; every other
        // title is reset to light grey.
        if (item.getTitle().equals(AppConstant.BILL_STATE_NAMES[1])) {
            infoView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.orange));
        } else {
            infoView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.light_grey));
        }

        // Each branch below sizes the amount text by its length through
        // AppUtils.getAdaptiveTextSize. The unit 0 passed to setTextSize is
        // TypedValue.COMPLEX_UNIT_PX, so the result is taken as raw pixels.
        String content = item.getContent();
        if (content.contains(BaseApplication.getInstance().getResources().getString(R.string.colon))) {
            // The amount is everything before the first colon. For content "50" + colon + "3", the
            // amount is "50".
            String amount = content.substring(0, content.indexOf(BaseApplication.getInstance().getResources().getString(R.string.colon)));
            amountView.setText(amount);
            amountView.setTextSize(0, AppUtils.getAdaptiveTextSize(BaseApplication.getInstance(), amount.length()));
        } else {
            amountView.setText(content);
            amountView.setTextSize(0, AppUtils.getAdaptiveTextSize(BaseApplication.getInstance(), content.length()));
        }

        // Without a colon the tax view is hidden.
        if (content.contains(BaseApplication.getInstance().getResources().getString(R.string.colon))) {
            // The tax starts one character past where the colon begins, so the same example gives
            // "3". A colon at the very end leaves an empty tax, which hides the tax view.
            String tax = content.substring(content.indexOf(BaseApplication.getInstance().getResources().getString(R.string.colon)) + 1, content.length());
            if (TextUtils.isEmpty(tax)) {
                taxView.setVisibility(View.GONE);
            } else {
                taxView.setVisibility(View.VISIBLE);
                taxView.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.tax), tax));
            }
        } else {
            taxView.setVisibility(View.GONE);
        }
    }
}
