/*
 * Holder for a four-step progress row in bill details: create finds eight date and time text views
 * plus a ProgressBarImageView by id. bind parses a status code from the item's title and moves the
 * progress bar to the matching step. It then splits four formatted timestamps from getTimes into
 * date and time parts. The last two steps show real dates and times only when the status is 3;
 * before that they show an estimate-date wrapper and a fixed time label.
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

public class ProgressDateHolder extends RecyclerView.ViewHolder {

    private TextView saleDate;
    private TextView saleTime;
    private TextView applyDate;
    private TextView applyTime;
    private TextView bankDate;
    private TextView bankTime;
    private TextView accountDate;
    private TextView accountTime;

    private ProgressBarImageView progressBar;

    public ProgressDateHolder(View itemView, TextView saleDate, TextView saleTime, TextView applyDate, TextView applyTime, TextView bankDate, TextView bankTime, TextView accountDate, TextView accountTime, ProgressBarImageView progressBar) {
        super(itemView);
        this.saleDate = saleDate;
        this.saleTime = saleTime;
        this.applyDate = applyDate;
        this.applyTime = applyTime;
        this.bankDate = bankDate;
        this.bankTime = bankTime;
        this.accountDate = accountDate;
        this.accountTime = accountTime;
        this.progressBar = progressBar;
    }

    public static ProgressDateHolder create(View itemView) {
        TextView saleDate = (TextView) itemView.findViewById(R.id.tv_sale_success_date);
        TextView saleTime = (TextView) itemView.findViewById(R.id.tv_sale_success_time);
        TextView applyDate = (TextView) itemView.findViewById(R.id.tv_apply_process_date);
        TextView applyTime = (TextView) itemView.findViewById(R.id.tv_apply_process_time);
        TextView bankDate = (TextView) itemView.findViewById(R.id.tv_bank_process_date);
        TextView bankTime = (TextView) itemView.findViewById(R.id.tv_bank_process_time);
        TextView accountDate = (TextView) itemView.findViewById(R.id.tv_account_success_date);
        TextView accountTime = (TextView) itemView.findViewById(R.id.tv_account_success_time);
        ProgressBarImageView progressBar = (ProgressBarImageView) itemView.findViewById(R.id.pb_iv);
        return new ProgressDateHolder(itemView, saleDate, saleTime, applyDate, applyTime, bankDate, bankTime, accountDate, accountTime, progressBar);
    }

    public void bind(BillDetailItem item) {
        // The title must hold a decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException.
        int status = Integer.parseInt(item.getTitle());
        progressBar.setTotalProgressNum(4);
        // map the status code to one of the four progress steps
        if (status == 0) {
            progressBar.setCurrentProgress(1);
            progressBar.setSelected(false);
        }
        else if (status == 1) {
            progressBar.setCurrentProgress(2);
            progressBar.setSelected(false);
        }
        else if (status == 4) {
            progressBar.setCurrentProgress(3);
            progressBar.setSelected(false);
        }
        else if (status == 3) {
            progressBar.setCurrentProgress(4);
            progressBar.setSelected(true);
        }
        // getTimes must hold at least four entries, in the order sale, apply, bank, account. Each
        // formatted string must contain a space, because the date is the text before the first
        // space, and an indexOf result of -1 would make substring throw.
        String saleGmt = DateUtils.formatDateMinute(item.getTimes().get(0));
        String applyGmt = DateUtils.formatDateMinute(item.getTimes().get(1));
        String bankGmt = DateUtils.formatDateMinute(item.getTimes().get(2));
        String accountGmt = DateUtils.formatDateMinute(item.getTimes().get(3));
        saleDate.setText(saleGmt.substring(0, saleGmt.indexOf(" ")));
        applyDate.setText(applyGmt.substring(0, applyGmt.indexOf(" ")));
        if (status == 3) {
            bankDate.setText(bankGmt.substring(0, bankGmt.indexOf(" ")));
            accountDate.setText(accountGmt.substring(0, accountGmt.indexOf(" ")));
        }
        else {
            // Until the status is 3, the bank and account dates are placed inside
            // R.string.estimate_date through String.format. Their time fields below get
            // R.string.zero_point_before instead of a real time.
            bankDate.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.estimate_date), bankGmt.substring(0, bankGmt.indexOf(" "))));
            accountDate.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.estimate_date), accountGmt.substring(0, accountGmt.indexOf(" "))));
        }

        // The time part starts at the space itself, so the shown time keeps a leading space.
        saleTime.setText(saleGmt.substring(saleGmt.indexOf(" "), saleGmt.length()));
        applyTime.setText(applyGmt.substring(applyGmt.indexOf(" "), applyGmt.length()));
        if (status == 3) {
            bankTime.setText(bankGmt.substring(bankGmt.indexOf(" "), bankGmt.length()));
            accountTime.setText(accountGmt.substring(accountGmt.indexOf(" "), accountGmt.length()));
        }
        else {
            bankTime.setText(BaseApplication.getContext().getResources().getString(R.string.zero_point_before));
            accountTime.setText(BaseApplication.getContext().getResources().getString(R.string.zero_point_before));
        }
    }
}
