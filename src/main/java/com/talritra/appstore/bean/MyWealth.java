/*
 * Plain holder of one user's account figures as ints; no getter or setter converts, checks or
 * combines them, so for example balance and bonus are never summed here. MyWealthData wraps it and
 * MyWealthDTO wraps that, so callers reach it through two getData() calls.
 */
package com.talritra.appstore.bean;

public class MyWealth {

    /**
     * No unit is attached to any amount field; whatever scale the source uses is kept as is, and
     * each int caps at 2,147,483,647.
     */
    private int balance;
    private int treasure;
    private int bonus;
    private int receivable;
    private int bankCardNum;
    private int userId;
    private int monthConsume;
    private int monthReward;
    private int fund;
    private int monthBuyTreasure;
    /**
     * Held as int, so it can count up to 2,147,483,647; MyWealthDTO keeps its own time as long.
     */
    private int updateTime;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFund() {
        return fund;
    }

    public void setFund(int fund) {
        this.fund = fund;
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getReceivable() {
        return receivable;
    }

    public void setReceivable(int receivable) {
        this.receivable = receivable;
    }

    public int getMonthReward() {
        return monthReward;
    }

    public void setMonthReward(int monthReward) {
        this.monthReward = monthReward;
    }

    public int getMonthBuyTreasure() {
        return monthBuyTreasure;
    }

    public void setMonthBuyTreasure(int monthBuyTreasure) {
        this.monthBuyTreasure = monthBuyTreasure;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(int bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public int getMonthConsume() {
        return monthConsume;
    }

    public void setMonthConsume(int monthConsume) {
        this.monthConsume = monthConsume;
    }
}
