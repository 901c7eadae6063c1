package com.talritra.appstore.account;

import android.text.TextUtils;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.prefs.PrefsHelper;

/**
 * 登录用户：各项信息保存在配置里，重启后仍在，退出登录时清除
 */
public class AccountManager {

    /**
     * 保存的用户信息项
     */
    public enum NameKey {
        TOKEN, USER_KEY, NICK_NAME, USER_ICON, PHONE_NUMBER, IS_COACH,
        BALANCE, TREASURE, FUND, WEALTH, BONUS, RECEIVABLE, MONTH_CONSUME,
        MONTH_REWARD, MONTH_BUY_TREASURE, BANK_CARD_NUM, THIS_MONTH_INCOME, ALL_INCOME;

        /**
         * 配置里的键名
         */
        String key() {
            return "account_" + name().toLowerCase();
        }
    }

    private static AccountManager instance;

    private final AccountInfo accountInfo = new AccountInfo();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 本次运行已登录（有会话）
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountInfo.sessionToken);
    }

    public AccountInfo getAccount() {
        return accountInfo;
    }

    public AccountInfo getUserInfo() {
        return accountInfo;
    }

    public void saveValue(NameKey key, String value) {
        PrefsHelper.saveString(BaseApplication.getContext(), value, key.key());
    }

    public void saveValue(NameKey key, int value) {
        PrefsHelper.saveInt(BaseApplication.getContext(), value, key.key());
    }

    public void saveValue(NameKey key, boolean value) {
        PrefsHelper.saveBoolean(BaseApplication.getContext(), value, key.key());
    }

    /**
     * 只保存非空的字符串，返回是否保存了
     */
    public boolean shouldStoreString(NameKey key, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        saveValue(key, value);
        return true;
    }

    public void saveDeviceId(String key, int deviceId) {
        PrefsHelper.saveInt(BaseApplication.getContext(), deviceId, key);
    }

    /**
     * 退出登录：清掉会话和保存的全部用户信息
     */
    public void logout() {
        AccountInfo.sessionToken = null;
        for (NameKey key : NameKey.values()) {
            PrefsHelper.remove(BaseApplication.getContext(), key.key());
        }
    }
}
