/*
 * Shows a three-step progress bar and its timestamps for a bill. The item's title is parsed as a
 * numeric state, and its times list supplies two timestamps: the first fills both the sale and
 * apply rows, the second fills the account row. State 3 marks the third step with exact account
 * times; any other state shows step 2 with an estimated account date and time.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.view.widget.ProgressBarImageView;

public class BillProgressHolder extends RecyclerView.ViewHolder {
    private TextView saleSuccessDateView;
    private TextView saleSuccessTimeView;
    private TextView applyDateView;
    private TextView applyTimeView;
    private TextView accountDateView;
    private TextView accountTimeView;
    private ProgressBarImageView progressView;

    public BillProgressHolder(View itemView, TextView saleSuccessDateView, TextView saleSuccessTimeView, TextView applyDateView, TextView applyTimeView, TextView accountDateView, TextView accountTimeView, ProgressBarImageView progressView) {
        super(itemView);
        this.saleSuccessDateView = saleSuccessDateView;
        this.saleSuccessTimeView = saleSuccessTimeView;
        this.applyDateView = applyDateView;
        this.applyTimeView = applyTimeView;
        this.accountDateView = accountDateView;
        this.accountTimeView = accountTimeView;
        this.progressView = progressView;
    }

    public static BillProgressHolder create(View itemView) {
        TextView saleSuccessDateView = (TextView) itemView.findViewById(R.id.tv_sale_success_date);
        TextView saleSuccessTimeView = (TextView) itemView.findViewById(R.id.tv_sale_success_time);
        TextView applyDateView = (TextView) itemView.findViewById(R.id.tv_apply_process_date);
        TextView applyTimeView = (TextView) itemView.findViewById(R.id.tv_apply_process_time);
        TextView accountDateView = (TextView) itemView.findViewById(R.id.tv_account_success_date);
        TextView accountTimeView = (TextView) itemView.findViewById(R.id.tv_account_success_time);
        ProgressBarImageView progressView = (ProgressBarImageView) itemView.findViewById(R.id.pb_iv);
        return new BillProgressHolder(itemView, saleSuccessDateView, saleSuccessTimeView, applyDateView, applyTimeView, accountDateView, accountTimeView, progressView);
    }

    public void bind(BillDetailItem item) {
        // Integer.parseInt throws NumberFormatException if the title is not a plain integer.
        final int state = Integer.parseInt(item.getTitle());
        progressView.setTotalProgressNum(3);
        // The times list needs at least two entries. Each formatted value must contain a space,
        // because every split below cuts at its first space, and indexOf returning -1 would make
        // substring throw.
        final String apDate = DateUtils.formatDateMinute(item.getTimes().get(0));
        final String aDate = DateUtils.formatDateMinute(item.getTimes().get(1));

        saleSuccessDateView.setText(apDate.substring(0, apDate.indexOf(" ")));
        applyDateView.setText(apDate.substring(0, apDate.indexOf(" ")));
        // The time part starts at the space itself, so it keeps a leading space. The date part is
        // everything before that space.
        String strAndTime = apDate.substring(apDate.indexOf(" "), apDate.length());
        saleSuccessTimeView.setText(strAndTime);
        applyTimeView.setText(strAndTime);

        switch (state) {
            case 3:
                progressView.setCurrentProgress(3);
                progressView.setSelected(true);
                accountDateView.setText(aDate.substring(0, aDate.indexOf(" ")));
                // This shows the time of day taken from aDate.
                accountTimeView.setText(aDate.substring(aDate.indexOf(" "), aDate.length()));
                break;
            default:
                progressView.setCurrentProgress(2);
                progressView.setSelected(false);
                // Instead of being shown raw, the date and time are wrapped in the estimate_date
                // and point_before format strings, and the progress view is left unselected.
                accountDateView.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.estimate_date), aDate.substring(0, aDate.indexOf(" "))));
                accountTimeView.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.point_before), aDate.substring(aDate.indexOf(" "), aDate.length())));
                break;
        }
    }
}
