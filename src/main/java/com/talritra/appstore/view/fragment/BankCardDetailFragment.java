/*
 * Shows one bound bank card and lets the user unbind it. onCreate takes the card fields from a
 * sticky MyBankCardHolder on the EventBus, or finishes the host activity when none is posted,
 * before initViews writes them into the text rows. The right title button opens
 * UnbindBankCardDialog; a later SubmitResultResponse on the bus starts the unbind request, and the
 * UnBindResponse either returns result 1 to the previous screen or shows an error.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.MyBankCardHolder;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.api.event.UnBindResponse;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.MessageDialog;
import com.talritra.appstore.view.dialog.UnbindBankCardDialog;

import de.greenrobot.event.EventBus;

public class BankCardDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private String token;
	private TextView cardholderView;
	private TextView bankNameView;
	private TextView typeView;
	private TextView cardNoView;
	private TextView customerServiceView;
	private int bankId;
	private String cardNumber;
	private String bankName;
	private String customerService;
	private MyBankCard bankCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The holder is only read, not removed, so the sticky event stays on the bus after this
		// fragment takes the card.
		MyBankCardHolder holder = EventBus.getDefault().getStickyEvent(MyBankCardHolder.class);
		if (holder != null) {
			bankCard = holder.myBankCard;
			cardNumber = bankCard.getCardNumber();
			bankId = bankCard.getBankId();
			bankName = bankCard.getBankName();
			customerService = bankCard.getCustomerService();
		} else if (getActivity() != null) {
			getActivity().finish();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registration lasts until onDestroy while this method runs on each view creation, so the
		// check keeps it from registering twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// A new token is made each time the view is created and is sent with the unbind request.
		token = AppUtils.generateUuid();

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_bankcard_detail, null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}

		return rootView;
	}

	private void initViews() {

		cardholderView = (TextView) rootView.findViewById(R.id.tv_cardholder);
		bankNameView = (TextView) rootView.findViewById(R.id.tv_bank_name);
		typeView = (TextView) rootView.findViewById(R.id.tv_type);
		cardNoView = (TextView) rootView.findViewById(R.id.tv_cardNo);
		customerServiceView = (TextView) rootView
				.findViewById(R.id.tv_customer_service);

		// The cardholder name comes from the stored preference "name", and the type row always
		// reads as debit card.
		cardholderView.setText(PrefsHelper.getString(getHostActivity(),
				"name"));
		bankNameView.setText(bankName);
		typeView.setText(R.string.debit_card);
		cardNoView.setText(cardNumber);
		customerServiceView.setText(customerService);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		setTitle(BaseApplication.getAppContext().getResources()
				.getString(R.string.bankcard_detail));
		rightButton.setText(R.string.unbind);
		rightButton.setOnClickListener(this);
		rightButton
				.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
	}

	public void onEventMainThread(SubmitResultResponse payload) {

		// Any non-null result triggers the unbind with this card's bank id and number.
		if (payload != null) {
			ApiService.unbindBankCard(token, AccountInfo.sessionToken, bankId,
					cardNumber);
		}
	}

	public void onEventMainThread(UnBindResponse payload) {

		// State 1 ends the screen with result code 1 and empty extras; state 3 with error 2
		// explains that the card can't be unbound, other errors get a connection toast, and other
		// states do nothing.
		switch (payload.state) {
		case 1:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			getHostActivity().setResult(1, intent);
			getHostActivity().onBackPressed();
			break;
		case 3:
			if (payload.error == 2) {
				final MessageDialog dialog = new MessageDialog(
						getHostActivity());
				dialog.show();
				dialog.setTitleText(BaseApplication.getAppContext()
						.getResources()
						.getString(R.string.can_not_unbind_bank_card));
				dialog.setContentText(BaseApplication.getAppContext()
						.getResources()
						.getString(R.string.can_not_unbind_bank_card_info));
				break;
			} else {
				ToastUtils.showConnectionError(payload.error);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_right:
			new UnbindBankCardDialog(getHostActivity()).show();
			break;
		}
	}

	@Override
	public void onDestroy() {

		// Matches the registration made in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
