package com.talritra.appstore.bean;

/**
 * 余额应答，data.data.balance 为余额（分）
 */
public class BalanceDTO {
    private BalanceData data;

    public BalanceData getData() {
        return data;
    }

    public void setData(BalanceData data) {
        this.data = data;
    }

    /**
     * Inner payload around the balance.
     */
    public static class BalanceData {
        private Balance data;

        public Balance getData() {
            return data;
        }

        public void setData(Balance data) {
            this.data = data;
        }
    }

    /**
     * 余额（分）
     */
    public static class Balance {
        private int balance;

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }
    }
}
