/*
 * Lets the user withdraw whole hundreds of yuan from the account balance to a chosen bound bank
 * card. Loading runs in two steps: onViewCreated requests the user's cards, the response picks the
 * selected card and requests the bank list, and that response hides the loading view and labels
 * the card by bank name and last four digits. Tapping the card row opens BankCardSelectDialog,
 * whose confirm callback switches the selection; confirm validates the amount and sends the
 * withdrawal, and dismissing the success dialog leaves for WithdrawSuccessFragment. Each response
 * is matched to its request by the stored id.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.BankCardResponse;
import com.talritra.appstore.api.event.MyBankCardResponse;
import com.talritra.appstore.api.event.WithdrawResponse;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.BankCardSelectDialog;
import com.talritra.appstore.view.dialog.CommonPromptDialog;
import com.talritra.appstore.view.dialog.MessageDialog;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class WithdrawCashFragment extends BaseFragment implements
		DialogInterface.OnDismissListener, View.OnClickListener,
		BankCardSelectDialog.ConfirmListener {

	/**
	 * The application context, taken when the fragment is constructed, serves the toasts and
	 * string lookups.
	 */
	private Context context = BaseApplication.getAppContext();
	private String token;
	private BankCardSelectDialog bankCardDialog;

	private int cardListRequestId;
	private int bankCardsRequestId;
	private int withdrawRequestId;

	private int balance;
	private TextView bankCardView;
	private EditText amountEdit;
	private ArrayList<MyBankCard> myBankCards;
	private ArrayList<BankCard> bankCards;
	private int bankId;
	private String cardNumber;
	/**
	 * Position in myBankCards of the card whose selected flag is set; the confirm callback clears
	 * that flag before moving it.
	 */
	private int selectedIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Paired with the unregister in onDestroyView, once per created view.
		EventBus.getDefault().register(this);
		token = AppUtils.generateUuid();

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_withdraw_cash, null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	private void initViews() {

		bankCardView = (TextView) rootView.findViewById(R.id.tv_bank_card);
		bankCardView.setOnClickListener(this);
		amountEdit = (EditText) rootView.findViewById(R.id.tv_amount);
		// The balance is in fen and the hint shows it in yuan through formatPriceFen; withdraw()
		// compares the typed yuan with the balance in whole yuan and sends it in fen.
		balance = AccountManager.getInstance().getUserInfo().getBalance();
		amountEdit.setHint(String.format(BaseApplication.getAppContext()
				.getString(R.string.withdraw_cash_amount_info),
				AppUtils.formatPriceFen(balance)));
		rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		setTitle(BaseApplication.getAppContext().getResources()
				.getString(R.string.balance_withdraw_cash));

		// Without a network nothing is requested, so myBankCards stays null and taps on the card
		// row are ignored.
		if (NetworkUtils.isNetworkAvailable(getHostActivity())) {

			getHostActivity().showLoading(
					BaseApplication.getAppContext().getResources()
							.getString(R.string.loading));
			cardListRequestId = ApiService.getBankCards(token,
					AccountInfo.sessionToken);
		}
	}

	public void onEventMainThread(MyBankCardResponse payload) {

		if (payload.id != cardListRequestId) {
			return;
		}

		switch (payload.state) {
		case 1:
			myBankCards = payload.myBankCard.getData().getData();

			// With no bound card the loading view is hidden here, since the bank list request is
			// never made, and a prompt asks the user to bind one.
			if (myBankCards.size() == 0) {
				getHostActivity().hideLoading();
				CommonPromptDialog dialog = new CommonPromptDialog(
						getHostActivity());
				dialog.show();
				dialog.setTitleText(context.getResources().getString(
						R.string.bind_bank_card));
				dialog.setContentText(context.getResources().getString(
						R.string.bind_card_prompt));
				break;
			}

			// find the card marked as selected
			int i;
			// The loop stops at the first flagged card and relies on one being present.
			for (i = 0; !myBankCards.get(i).getSelected(); i++) {
			}
			selectedIndex = i;
			bankId = myBankCards.get(i).getBankId();
			cardNumber = myBankCards.get(i).getCardNumber();

			// The loading view stays up until this second response arrives.
			bankCardsRequestId = ApiService.getBankCard(token,
					AccountInfo.sessionToken, 0);
			break;
		case 3:
			getHostActivity().hideLoading();
			ToastUtils.showConnectionError(payload.error);
			break;
		}
	}

	public void onEventMainThread(BankCardResponse payload) {

		if (payload.id != bankCardsRequestId) {
			return;
		}

		getHostActivity().hideLoading();

		switch (payload.state) {
		case 1:
			bankCards = payload.getBankCard().getData().getData();
			// The label joins the bank name looked up by id with the last four digits, e.g. a
			// number ending in 5678 gives the name followed by (5678); the number must have at
			// least four characters.
			bankCardView.setText(ListBuilder.bankNameById(bankId, bankCards)
					+ "("
					+ cardNumber.substring(cardNumber.length() - 4)
					+ ")");
			break;
		case 3:
			ToastUtils.showConnectionError(payload.error);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_confirm:
			withdraw();
			break;
		case R.id.tv_bank_card:

			// The card list has not arrived yet, or its request was never sent.
			if (myBankCards == null) {
				break;
			}

			if (myBankCards.size() == 0) {
				CommonPromptDialog dialog = new CommonPromptDialog(
						getHostActivity());
				dialog.show();
				dialog.setTitleText(context.getResources().getString(
						R.string.bind_bank_card));
				dialog.setContentText(context.getResources().getString(
						R.string.bind_card_prompt));
				break;
			}

			bankCardDialog = new BankCardSelectDialog(getHostActivity(),
					myBankCards, bankCards);
			bankCardDialog.show();
			bankCardDialog.setListener(this);

			break;
		}
	}

	private void withdraw() {

		String amountStr = amountEdit.getText().toString().trim();

		if (TextUtils.isEmpty(amountStr)) {
			ToastUtils.showToast(context, R.string.input_amount);
			return;
		}

		// The field takes digits only (its layout's inputType), so parseInt sees no decimal point;
		// it still throws NumberFormatException on a value past Integer.MAX_VALUE.
		int amount = Integer.parseInt(amountStr);

		// Only multiples of 100 yuan pass, e.g. 300 passes and 250 is rejected.
		if (amount % 100 != 0) {
			ToastUtils.showToast(context, R.string.input_require);
			return;
		}
		// balance / 100 truncates to whole yuan: with 25050 fen the limit is 250, so 200 passes
		// and 300 is refused.
		if (amount > balance / 100) {
			ToastUtils.showToast(context, R.string.balance_not_adequate);
			return;
		}
		// Converted to fen for the request, e.g. 200 becomes 20000.
		amount *= 100;

		// Without a network the validated amount is dropped with no message.
		if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
			getHostActivity().showLoading(
					context.getResources().getString(R.string.loading));
			withdrawRequestId = ApiService.withdrawCash(token,
					AccountInfo.sessionToken, bankId, cardNumber, amount);
		}
	}

	public void onEventMainThread(WithdrawResponse payload) {

		if (payload.id != withdrawRequestId) {
			return;
		}

		getHostActivity().hideLoading();

		switch (payload.state) {
		// Success shows a dialog whose dismissal, handled in onDismiss, leaves this page.
		case 1:
			final MessageDialog messageDialog = new MessageDialog(
					getHostActivity());
			messageDialog.show();
			messageDialog.setTitleText(BaseApplication.getAppContext()
					.getResources().getString(R.string.withdraw_cash_success));
			messageDialog.setContentText(BaseApplication.getAppContext()
					.getResources()
					.getString(R.string.withdraw_cash_success_info));
			messageDialog.setContentGravity(Gravity.CENTER_VERTICAL);
			messageDialog.setOnDismissListener(WithdrawCashFragment.this);
			break;
		case 3:

			// Error 2 gets a failure dialog with no dismiss listener, so the user stays on this
			// page; other errors get a connection toast.
			if (payload.error == 2) {
				final MessageDialog messageDialog1 = new MessageDialog(
						getHostActivity());
				messageDialog1.show();
				messageDialog1.setTitleText(BaseApplication.getAppContext()
						.getResources()
						.getString(R.string.withdraw_cash_failure));
				messageDialog1.setContentText(BaseApplication.getAppContext()
						.getResources()
						.getString(R.string.withdraw_cash_failure_info));
				messageDialog1.setContentGravity(Gravity.CENTER_VERTICAL);
			} else {
				ToastUtils.showConnectionError(payload.error);
			}

			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Closes this page first and then opens the success page through IntentNavigator.
		getHostActivity().onBackPressed();
		IntentNavigator.openSubPage(getHostActivity(),
				WithdrawSuccessFragment.class.getName(), null);
	}

	/**
	 * Called when BankCardSelectDialog confirms: moves the selected flag from the old card to the
	 * dialog's index and relabels the row in the same name and last-four format as the bank list
	 * response. It needs bankCards from that response for the name lookup.
	 */
	@Override
	public void onClick() {

		int index = bankCardDialog.getSelectedIndex();
		myBankCards.get(selectedIndex).setSelected(false);
		myBankCards.get(index).setSelected(true);
		selectedIndex = index;
		bankId = myBankCards.get(selectedIndex).getBankId();
		cardNumber = myBankCards.get(selectedIndex).getCardNumber();
		bankCardView.setText(ListBuilder.bankNameById(bankId, bankCards) + "("
				+ cardNumber.substring(cardNumber.length() - 4) + ")");
	}

	@Override
	public void onDestroyView() {

		// Removes the subscriptions so responses stop reaching a destroyed view.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
