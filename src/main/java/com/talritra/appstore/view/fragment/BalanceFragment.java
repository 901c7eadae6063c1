/*
 * Shows the account balance screen and starts the withdraw flow. When the view is created and a
 * mobile or Wi-Fi connection exists, it asks ApiService for the balance. Replies come back as
 * EventBus events handled on the main thread, and each handler acts only when the event id matches
 * the id its request returned. Tapping withdraw first fetches wealth data and stores it in
 * AccountManager. It then either requests withdrawable bills or prompts the user to bind a bank
 * card, and the bill reply decides which withdraw page opens.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BalanceResponse;
import com.talritra.appstore.api.event.BillCashedResponse;
import com.talritra.appstore.api.event.WealthResponse;
import com.talritra.appstore.bean.MyWealth;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.CommonPromptDialog;

import de.greenrobot.event.EventBus;

/**
 * 账户余额界面
 *
 */
public class BalanceFragment extends BaseFragment implements View.OnClickListener {

    private TextView balanceText;
    /**
     * Balance copied from the last matching balance response, in the unit that
     * AppUtils.formatPriceFen formats.
     */
    private int balance;
    /**
     * Shared by the balance and wealth requests, and each new request overwrites it. Once withdraw
     * is tapped, a balance response still in flight no longer matches and is dropped.
     */
    private int requestId;
    /**
     * A fresh UUID each time the view is created, passed as the first argument of every request on
     * this screen.
     */
    private String userId;
    private Context appContext = BaseApplication.getAppContext();
    //可提现账单请求标识
    private int withdrawRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers on every onCreateView call, even when the cached rootView is reused.
        // onDestroyView unregisters, so the pair stays balanced when the view is recreated.
        EventBus.getDefault().register(this);
        userId = AppUtils.generateUuid();
        //避免重复添加view
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_balance, null);
            initViews();
            // super.onCreateView runs only on first inflation and its return value is discarded;
            // the cached rootView is what gets returned.
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        balanceText = (TextView) rootView.findViewById(R.id.tv_value1);
        rootView.findViewById(R.id.rl_balance).setOnClickListener(this);
        rootView.findViewById(R.id.tv_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.tv_withdraw_cash).setOnClickListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getAppContext().getResources().getString(R.string.accounts_balance));
        // With no connection, no request is sent and balanceText keeps the value from the layout.
        if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            requestId = ApiService.getBalance(userId, AccountInfo.sessionToken);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //账单记录
            case R.id.rl_balance:
                IntentNavigator.openSubPage(getBaseActivity(), MultipleBillFragment.class.getName(), null);
                break;
            //充值
            case R.id.tv_recharge:
                // Recharge only shows a toast; nothing is requested.
                ToastUtils.showToast(appContext, "暂未开放");
                break;

            //提现
            case R.id.tv_withdraw_cash:
                if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
                    // This loading dialog is hidden only by the WealthResponse handler, and only
                    // when the event id matches the wealth request's id.
                    getBaseActivity().showLoading(appContext.getResources().getString(R.string.loading));
                    requestId = ApiService.getWealth(userId, AccountInfo.sessionToken);
                    ApiService.getBoundUser(userId, AccountInfo.sessionToken);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取账户数据
     *
     * @param wealthEvent
     */
    public void onEventMainThread(WealthResponse wealthEvent) {
        // hideLoading runs before the switch, so any matching response closes the dialog, whatever
        // its state.
        if (wealthEvent.id == requestId) {
            getBaseActivity().hideLoading();
            switch (wealthEvent.state) {
                case 1:
                    // The nested getData calls unwrap the response envelope down to the MyWealth
                    // object.
                    MyWealth wealth = wealthEvent.getWealth().getData().getData();
                    saveWealth(wealth);
                    // A non-zero card count from AccountManager's user info goes on to the
                    // withdrawable-bill request. Zero shows the bind-card prompt instead and ends
                    // the flow here.
                    if (AccountManager.getInstance().getUserInfo().getBankCardNum() != 0) {
                        //可提现账单
                        withdrawRequestId = ApiService.getBillCashed(userId, AccountInfo.sessionToken);
                    } else {
                        CommonPromptDialog dialog = new CommonPromptDialog(getBaseActivity());
                        // The dialog is shown first, and its title and content text are set
                        // afterwards.
                        dialog.show();
                        dialog.setTitleText(appContext.getResources().getString(R.string.bind_bank_card));
                        dialog.setContentText(appContext.getResources().getString(R.string.bind_card_prompt));
                    }
                    break;

                case 3:
                    // State 3 shows a connection error for the event's error code. Every other
                    // state does nothing beyond closing the loading dialog.
                    ToastUtils.showConnectionError(wealthEvent.error);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 将账户信息保存到AccountManager，方便取值设置
     *
     * @param wealth
     */
    private void saveWealth(MyWealth wealth) {
        // Writes each MyWealth value under its own NameKey. BALANCE is also written by the balance
        // handler, so whichever response arrives last sets it.
        AccountManager.getInstance().saveValue(AccountManager.NameKey.FUND, wealth.getFund());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.TREASURE, wealth.getTreasure());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.BALANCE, wealth.getBalance());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.MONTH_CONSUME, wealth.getMonthConsume());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.BONUS, wealth.getBonus());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.RECEIVABLE, wealth.getReceivable());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.MONTH_REWARD, wealth.getMonthReward());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.MONTH_BUY_TREASURE, wealth.getMonthBuyTreasure());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.BANK_CARD_NUM, wealth.getBankCardNum());
    }

    public void onEventMainThread(BalanceResponse balanceEvent) {
        if (balanceEvent.id == requestId) {
            switch (balanceEvent.state) {
                case 1:
                    balance = balanceEvent.getBalance().getData().getData().getBalance();
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.BALANCE, balance);
                    // The text comes from AccountManager's user info rather than the local field,
                    // and is read right after the same value is saved.
                    balanceText.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getBalance()));
                    break;
                case 3:
                    ToastUtils.showConnectionError(balanceEvent.error);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 可提现账单请求接口
     *
     * @param billCashedEvent
     */
    public void onEventMainThread(BillCashedResponse billCashedEvent) {
        // Compared with withdrawRequestId rather than requestId, because the bill request keeps
        // its own id.
        if (billCashedEvent.id == withdrawRequestId) {
            switch (billCashedEvent.state) {
                //请求成功
                case 1:
                    IntentNavigator.openSubPage(getBaseActivity(), WithdrawSuccessFragment.class.getName(), null);
                    break;
                //请求失败
                case 3:
                    // Within state 3, error code 2 opens WithdrawCashFragment; any other code
                    // shows a connection error.
                    if (billCashedEvent.error == 2) {
                        IntentNavigator.openSubPage(getBaseActivity(), WithdrawCashFragment.class.getName(), null);
                    } else {
                        ToastUtils.showConnectionError(billCashedEvent.error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so no handler runs on a view that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
