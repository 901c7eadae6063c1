/*
 * Loads the user's wealth figures, caches each one in AccountManager and displays them, and sends
 * taps on each row to its own sub-page. When there is a connection, onViewCreated shows a loading
 * dialog and fires getWealth, whose reply is matched by requestId, and getBoundUser. On a
 * successful WealthResponse the figures are saved first, then shown. showWealth also computes
 * monthConsume and the VIP name. The VIP row requests a web URL, and the matching WebUrlResponse
 * opens VipFragment with that monthConsume value.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.WealthResponse;
import com.talritra.appstore.api.event.WebUrlResponse;
import com.talritra.appstore.bean.MyWealth;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;

/*******************************************************************************
 * 我的财富
 */

public class MyWealthFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView totalWealthText, balanceText, treasureText,
			receivableText, bankCardText, ventureFundText, vipText;
	/**
	 * requestId matches WealthResponse and vipRequestId matches WebUrlResponse, so the two reply
	 * types never act on each other's request.
	 */
	private int requestId, vipRequestId;
	private String userId;
	/**
	 * Monthly consumption in yuan, set only by showWealth; it stays 0 until wealth has loaded.
	 */
	private double monthConsume;
	private String vipName;
	/**
	 * The application context is read once, when the fragment is constructed.
	 */
	private Context appContext = BaseApplication.getAppContext();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		de.greenrobot.event.EventBus.getDefault().register(this);
		// A new UUID is passed as userId to every API call from this view.
		userId = AppUtils.generateUuid();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_wealth, null);
			initViews();
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	private void initViews() {
		totalWealthText = (TextView) rootView.findViewById(R.id.tv_my_wealth);
		balanceText = (TextView) rootView.findViewById(R.id.tv_value1);
		treasureText = (TextView) rootView.findViewById(R.id.tv_value2);
		receivableText = (TextView) rootView.findViewById(R.id.tv_amount);
		bankCardText = (TextView) rootView.findViewById(R.id.tv_bank_card);
		ventureFundText = (TextView) rootView
				.findViewById(R.id.tv_venture_fund);
		vipText = (TextView) rootView.findViewById(R.id.tv_vip);
		rootView.findViewById(R.id.tv_my_wealth).setOnClickListener(this);
		rootView.findViewById(R.id.rl_balance).setOnClickListener(this);
		rootView.findViewById(R.id.rl_sales_fund).setOnClickListener(this);
		rootView.findViewById(R.id.rl_accounts_receivable)
				.setOnClickListener(this);
		rootView.findViewById(R.id.rl_bank_card).setOnClickListener(this);
		rootView.findViewById(R.id.rl_venture_fund).setOnClickListener(this);
		rootView.findViewById(R.id.rl_vip).setOnClickListener(this);
		rootView.findViewById(R.id.tv_buy_sales_fund).setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitleBar();
		// When offline nothing is requested, and the views keep their layout defaults.
		if (NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
			getHostActivity().showLoading(
					appContext.getResources().getString(R.string.loading));
			requestId = ApiService.getWealth(userId, AccountInfo.sessionToken);
			// Its returned id is not stored, so no reply is matched to it here.
			ApiService.getBoundUser(userId, AccountInfo.sessionToken);
		}
	}

	private void setupTitleBar() {
		titleBar.setBackgroundColor(appContext.getResources().getColor(
				R.color.transparent));

		setTitle(appContext.getResources().getString(R.string.my_wealth));
		setTitleColor(appContext.getResources().getColor(R.color.white));
		Drawable back = appContext.getResources().getDrawable(
				R.drawable.icon_return);
		// setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
		// minimum size first.
		back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
		leftButton.setCompoundDrawables(back, null, null, null);
		rightButton.setText(R.string.bill);
		rightButton
				.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
		// The size comes from the dimension resource in pixels, and is applied with
		// COMPLEX_UNIT_PX so it is not scaled again.
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext
				.getResources().getDimensionPixelSize(R.dimen.text_size_32));
		rightButton
				.setTextColor(appContext.getResources().getColor(R.color.white));
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_balance:
			IntentNavigator.openSubPage(getHostActivity(),
					BalanceFragment.class.getName(), null);
			break;
		case R.id.rl_sales_fund:
			ToastUtils.showToast(BaseApplication.getAppContext(), "暂未开放");
			break;
		case R.id.rl_venture_fund:
			IntentNavigator.openSubPage(getHostActivity(),
					VentureFundFragment.class.getName(), null);
			break;
		case R.id.tv_my_wealth:// 资产分析
			// The three titles and three values go in matching order (balance, sales fund,
			// receivable). The values come from AccountManager's cached user info rather than from
			// the last response.
			Bundle data = new Bundle();
			data.putString("title", BaseApplication.getAppContext().getResources()
					.getString(R.string.assets_analysis));
			data.putString("title_pie_chart", BaseApplication.getAppContext()
					.getResources().getString(R.string.all_assets_yuan));
			data.putStringArray(
					"category_titles",
					new String[] {
							BaseApplication.getAppContext().getResources()
									.getString(R.string.balance),
							BaseApplication.getAppContext().getResources()
									.getString(R.string.sales_fund),
							BaseApplication.getAppContext().getResources()
									.getString(R.string.accounts_receivable) });
			data.putIntArray("values",
					new int[] { AccountManager.getInstance().getUserInfo().getBalance(),
							AccountManager.getInstance().getUserInfo().getTreasure(),
							AccountManager.getInstance().getUserInfo().getReceivable() });
			IntentNavigator.openSubPage(getHostActivity(),
					AssetsPieChartFragment.class.getName(), data);
			break;
		case R.id.rl_accounts_receivable:
			IntentNavigator.openSubPage(getHostActivity(),
					AccountsReceivableBillFragment.class.getName(), null);
			break;
		case R.id.rl_bank_card:
			IntentNavigator.openSubPage(getHostActivity(),
					BankCardFragment.class.getName(), null);
			break;
		case R.id.rl_vip:
			// When offline the tap does nothing and no message is shown.
			if (NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
				getHostActivity().showLoading(
						appContext.getResources().getString(R.string.loading));
				vipRequestId = ApiService.getWebUrl(userId);
			}
			break;
		case R.id.tv_buy_sales_fund:
			ToastUtils.showToast(BaseApplication.getAppContext(), "暂未开放");
			break;
		case R.id.btn_right:// 账单
			IntentNavigator.openSubPage(getHostActivity(),
					BillFragment2.class.getName(), null);
			break;
		}
	}

	public void onEventMainThread(WealthResponse response) {
		// The loading dialog is dismissed only for the matching reply.
		if (response.id == requestId) {
			getHostActivity().dismissLoading();
			switch (response.state) {
			case 1:
				// Saved before it is shown, so other pages that read AccountManager see the same
				// figures.
				MyWealth wealth = response.getWealth().getData().getData();
				saveWealth(wealth);
				showWealth(wealth);
				break;
			case 3:
				ToastUtils.showConnectionError(response.error);
				break;
			}
		}
	}

	private void saveWealth(MyWealth wealth) {
		// Each figure is stored under its own key, including bonus and monthly reward, which this
		// page does not display.
		AccountManager.getInstance().saveValue(AccountManager.NameKey.FUND,
				wealth.getFund());
		AccountManager.getInstance().saveValue(AccountManager.NameKey.TREASURE,
				wealth.getTreasure());
		AccountManager.getInstance().saveValue(AccountManager.NameKey.BALANCE,
				wealth.getBalance());
		AccountManager.getInstance().saveValue(
				AccountManager.NameKey.MONTH_CONSUME,
				wealth.getMonthConsume());
		AccountManager.getInstance().saveValue(AccountManager.NameKey.BONUS,
				wealth.getBonus());
		AccountManager.getInstance().saveValue(
				AccountManager.NameKey.RECEIVABLE,
				wealth.getReceivable());
		AccountManager.getInstance().saveValue(
				AccountManager.NameKey.MONTH_REWARD,
				wealth.getMonthReward());
		AccountManager.getInstance().saveValue(
				AccountManager.NameKey.MONTH_BUY_TREASURE,
				wealth.getMonthBuyTreasure());
		AccountManager.getInstance().saveValue(
				AccountManager.NameKey.BANK_CARD_NUM,
				wealth.getBankCardNum());
	}

	private void showWealth(MyWealth wealth) {
		// The total is balance plus treasure plus receivable in fen; for example, 10000 + 2500 + 0
		// gives 12500 fen, formatted by formatPriceFen.
		String yuan = AppUtils.formatPriceFen(wealth.getBalance()
				+ wealth.getTreasure() + wealth.getReceivable());
		totalWealthText.setText(yuan);
		// The text size is chosen from the formatted string's length, so longer totals can get a
		// different size.
		totalWealthText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppUtils.getAdaptiveTextSize(BaseApplication.getAppContext(),
						yuan.length()));
		balanceText.setText(SystemHelper.formatMoney(wealth.getBalance()));
		treasureText.setText(SystemHelper.formatMoney(wealth.getTreasure()));
		receivableText.setText(SystemHelper.formatMoney(wealth
				.getReceivable()));
		// A card count of 0 shows the not-bound text; any other count is shown as a number.
		if (wealth.getBankCardNum() == 0) {
			bankCardText.setText(R.string.not_binding);
		} else {
			bankCardText.setText(wealth.getBankCardNum() + "");
		}
		// The fund is formatted with formatPriceFen, while the three rows above use
		// SystemHelper.formatMoney.
		ventureFundText.setText(AppUtils.formatPriceFen(wealth.getFund()));
		// Cents are converted to yuan, and getRatingLevel's result indexes the vip_name array, so
		// that level must fall within the array's bounds.
		monthConsume = AppUtils.centsToYuan(wealth.getMonthConsume());
		vipName = BaseApplication.getAppContext().getResources()
				.getStringArray(R.array.vip_name)[AppUtils
				.getRatingLevel(monthConsume)];
		vipText.setText(vipName);
		vipText.setTextColor(appContext.getResources().getColor(
				R.color.light_black));
	}

	public void onEventMainThread(WebUrlResponse response) {
		// The loading dialog is dismissed only in the success and failure cases, so any other
		// state leaves it showing.
		if (response.id == vipRequestId) {
			switch (response.state) {
			case 1:
				Bundle data = new Bundle();
				// Carries the monthConsume from the last showWealth, which is 0 if wealth never
				// loaded.
				data.putDouble("month_consume", monthConsume);
				data.putString("url", response.webUrl.getData()
						.getData().getPrivilege().getUrl());
				getHostActivity().dismissLoading();
				IntentNavigator.openSubPage(getHostActivity(),
						VipFragment.class.getName(), data);
				break;
			case 3:
				getHostActivity().dismissLoading();
				ToastUtils.showConnectionError(response.error);
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
