/*
 * Confirmation dialog that cancels a pending cash withdrawal through ApiService and reports the
 * result. With a card id, confirm calls cancelWithdraw directly. Without one, it first requests
 * the withdrawal bill with getBillCashed and, on success, cancels using the bill's id. Replies
 * arrive as EventBus events that are matched against the stored request ids, and the dialog is
 * registered only between show and dismiss. The success message dialog, once closed, sends the
 * hosting activity back.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BillCashedResponse;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class WithdrawCancelDialog extends Dialog implements MessageDialog.DismissListener {

	private Context context;
	private TextView contentView;
	private TextView titleView;

	/**
	 * A random UUID generated per dialog and sent with every request it makes.
	 */
	private String accountToken;
	private int cancelRequestId;
	private int withdrawRequestId;
	/**
	 * Used only when useCardId is true; otherwise the bill id from the reply is used.
	 */
	private int cardId = 0;
	private Boolean useCardId = false;
	public WithdrawCancelDialog(Context context) {
		super(context, R.style.style_with_space_dialog);
		this.context = context;

		accountToken = AppUtils.generateUuid();
	}
	
	public WithdrawCancelDialog(Context context, int cardId, Boolean useCardId) {
		super(context, R.style.style_with_space_dialog);
		this.context = context;

		accountToken = AppUtils.generateUuid();
		this.cardId = cardId;
		this.useCardId = useCardId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_prompt);

		((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithdrawCancelDialog.this.dismiss();
			}
		});

		((TextView) findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the tap does nothing, and the loading indicator appears only
				// when a request goes out.
				if(NetworkUtils.isNetworkAvailable(context)) {
					LoadingDialog.showLoading(context,
							BaseApplication.getInstance().getResources().getString(R.string.loading));
					if (useCardId) {
						withdrawRequestId = ApiService.cancelWithdraw(accountToken,
								AccountInfo.sessionToken, cardId);
					}else{
						cancelRequestId = ApiService.getBillCashed(accountToken, AccountInfo.sessionToken);
					}
				}
			}
		});

		contentView = (TextView) findViewById(R.id.tv_content);
		titleView = (TextView) findViewById(R.id.tv_title);
	}
	
	/**
	 * Replies to anything other than this dialog's bill lookup are ignored. State 1 chains into
	 * the cancel request and keeps the loading indicator up; state 3 closes the indicator and
	 * shows the connection error.
	 */
	public void onEventMainThread(BillCashedResponse rsp) {
		if(rsp.id != cancelRequestId) {
			return;
		}
		
		switch (rsp.state) {
			case 1: {
				int billId = rsp.getBillCashed().getData().getData().getId();
				withdrawRequestId = ApiService.cancelWithdraw(accountToken, AccountInfo.sessionToken, billId);
				break;
			}
			case 3: {
				LoadingDialog.dismissLoading();
				ToastUtils.showConnectionError(rsp.error);
				break;
			}
			default:
				break;
		}
	}
	
	public void onEventMainThread(SubmitResultResponse rsp) {
		if(rsp.id != withdrawRequestId) {
			return;
		}
		
		// The loading indicator closes for every matching reply, before its state is checked.
		LoadingDialog.dismissLoading();
		switch (rsp.state) {
			case 1: {
				// The message dialog gets this dialog as its listener, so closing it runs
				// onDismiss and leaves the screen.
				MessageDialog messageDialog = new MessageDialog(context);
				messageDialog.show();
				messageDialog.setTitleText(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash_success));
				messageDialog.setContentText(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash_success_info));
				messageDialog.setContentGravity(Gravity.CENTER);
				messageDialog.setListener(this);
				this.dismiss();
				break;
			}
			case 3: {
				// Error code 2 shows a failure message with no listener attached, so closing it
				// keeps the current screen. Other errors show a toast and leave this dialog open.
				if(rsp.error == 2) {
					MessageDialog messageDialog = new MessageDialog(context);
					messageDialog.show();
					messageDialog.setTitleText(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash_failure));
					messageDialog.setContentText(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash_fail_info));
					messageDialog.setContentGravity(Gravity.CENTER);
					this.dismiss();
				} else {
					ToastUtils.showConnectionError(rsp.error);
				}
				break;
			}
			default:
				break;
		}
	}

	public TextView getContentView() {
		return contentView;
	}
	
	/**
	 * Empty or null text keeps the layout's text. Both setters need onCreate to have run first,
	 * because the views are found there.
	 */
	public void setContent(String content) {
		if(!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}
	
	public TextView getTitleView() {
		return titleView;
	}
	
	public void setTitle(String title) {
		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void show() {
		super.show();
		// Registered after super.show so the event handlers run only while the dialog is shown;
		// dismiss unregisters it.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The dialog's context must be a BaseActivity; its back navigation runs once the success
	 * message is closed.
	 */
	@Override
	public void onDismiss() {
		((BaseActivity)context).onBackPressed();
	}
}
