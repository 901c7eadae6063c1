package com.talritra.appstore.account;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.prefs.PrefsHelper;

/**
 * 登录用户的信息，从配置里读取AccountManager保存的值
 */
public class AccountInfo {

    /**
     * 本次登录的会话，只在内存里；重启后要用保存的token重新登录
     */
    public static String sessionToken;

    private static String getString(AccountManager.NameKey key) {
        return PrefsHelper.getString(BaseApplication.getContext(), key.key());
    }

    private static int getInt(AccountManager.NameKey key) {
        return PrefsHelper.getInt(BaseApplication.getContext(), key.key());
    }

    /**
     * 用来免密登录的凭据，即登录时保存的token
     */
    public String getAccessKey() {
        return getToken();
    }

    public String getToken() {
        return getString(AccountManager.NameKey.TOKEN);
    }

    public String getUserKey() {
        return getString(AccountManager.NameKey.USER_KEY);
    }

    public String getNickName() {
        return getString(AccountManager.NameKey.NICK_NAME);
    }

    public String getUserIcon() {
        return getString(AccountManager.NameKey.USER_ICON);
    }

    public boolean isCoach() {
        return PrefsHelper.getBoolean(BaseApplication.getContext(), AccountManager.NameKey.IS_COACH.key());
    }

    public int getBalance() {
        return getInt(AccountManager.NameKey.BALANCE);
    }

    public int getTreasure() {
        return getInt(AccountManager.NameKey.TREASURE);
    }

    public int getFund() {
        return getInt(AccountManager.NameKey.FUND);
    }

    public int getVentureFund() {
        return getFund();
    }

    public int getWealth() {
        return getInt(AccountManager.NameKey.WEALTH);
    }

    public int getBonus() {
        return getInt(AccountManager.NameKey.BONUS);
    }

    public int getReceivable() {
        return getInt(AccountManager.NameKey.RECEIVABLE);
    }

    public int getAccountsReceivable() {
        return getReceivable();
    }

    public int getMonthConsume() {
        return getInt(AccountManager.NameKey.MONTH_CONSUME);
    }

    public int getMonthIncome() {
        return getInt(AccountManager.NameKey.THIS_MONTH_INCOME);
    }

    public int getTotalIncome() {
        return getInt(AccountManager.NameKey.ALL_INCOME);
    }

    public int getBankCardNum() {
        return getInt(AccountManager.NameKey.BANK_CARD_NUM);
    }
}
