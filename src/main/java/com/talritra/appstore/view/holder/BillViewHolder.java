/*
 * Binds a list row that shows a title and a formatted amount. The holder's fixed type picks one of
 * two figures from the current user's account info, read through AccountManager. create looks up
 * the two text views once so bind only sets text.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.utils.AppUtils;

public class BillViewHolder extends RecyclerView.ViewHolder {
	
	/**
	 * Fixed when the holder is built; a value other than TYPE_RECEIVABLE or TYPE_VENTURE_FUND
	 * makes bind leave both views unchanged.
	 */
	private int type;
	
	private static final int TYPE_RECEIVABLE = 0;
	
	private static final int TYPE_VENTURE_FUND = 1;
	
	private TextView titleView;
	private TextView amountView;
	
	public BillViewHolder(View itemView, TextView titleView, TextView amountView, int type) {
		super(itemView);
		this.titleView = titleView;
		this.amountView = amountView;
		this.type = type;
	}
	
	public static BillViewHolder create(View itemView, int type) {
		TextView titleView = (TextView)itemView.findViewById(R.id.tv_title);
		TextView amountView = (TextView)itemView.findViewById(R.id.tv_amount);
		return new BillViewHolder(itemView, titleView, amountView, type);
	}
	
	public void bind(Bill data) {
		switch (type) {
			case TYPE_RECEIVABLE:
				titleView.setText(BaseApplication.getContext().getResources().getString(R.string.accounts_receivable_yuan));
				// The raw account value is turned into display text by AppUtils.formatPriceFen;
				// the venture fund branch does the same with its own value.
				amountView.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getAccountsReceivable()));
				break;
			case TYPE_VENTURE_FUND:
				titleView.setText(BaseApplication.getContext().getResources().getString(R.string.venture_fund_yuan));
				amountView.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getVentureFund()));
				break;
		}
	}
}
