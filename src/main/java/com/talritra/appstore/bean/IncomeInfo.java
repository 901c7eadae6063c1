/*
 * Holds income figures as eight ints: this month's pay, withdrawals, sale income, promotion income
 * and reward, plus running totals for sale income, promotion income and monthly reward. Each value
 * is a whole number in whatever unit the server sends; nothing here converts, sums or checks them,
 * and each is 0 until set.
 */
package com.talritra.appstore.bean;

public class IncomeInfo {
    private int monthPay;
    private int monthWithdraw;
    private int monthSaleIncome;
    private int monthPromoteIncome;
    /**
     * The totals sit beside the monthly figures as separate fields; nothing here derives one from
     * the other.
     */
    private int totalSaleIncome;
    private int totalPromoteIncome;
    private int monthReward;
    private int totalMonthReward;

    public int getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(int monthPay) {
        this.monthPay = monthPay;
    }

    public int getMonthWithdraw() {
        return monthWithdraw;
    }

    public void setMonthWithdraw(int monthWithdraw) {
        this.monthWithdraw = monthWithdraw;
    }

    public int getMonthSaleIncome() {
        return monthSaleIncome;
    }

    public void setMonthSaleIncome(int monthSaleIncome) {
        this.monthSaleIncome = monthSaleIncome;
    }

    public int getMonthPromoteIncome() {
        return monthPromoteIncome;
    }

    public void setMonthPromoteIncome(int monthPromoteIncome) {
        this.monthPromoteIncome = monthPromoteIncome;
    }

    public int getTotalSaleIncome() {
        return totalSaleIncome;
    }

    public void setTotalSaleIncome(int totalSaleIncome) {
        this.totalSaleIncome = totalSaleIncome;
    }

    public int getTotalPromoteIncome() {
        return totalPromoteIncome;
    }

    public void setTotalPromoteIncome(int totalPromoteIncome) {
        this.totalPromoteIncome = totalPromoteIncome;
    }

    public int getMonthReward() {
        return monthReward;
    }

    public void setMonthReward(int monthReward) {
        this.monthReward = monthReward;
    }

    public int getTotalMonthReward() {
        return totalMonthReward;
    }

    public void setTotalMonthReward(int totalMonthReward) {
        this.totalMonthReward = totalMonthReward;
    }
}
