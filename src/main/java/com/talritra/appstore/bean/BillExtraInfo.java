/*
 * Extra attributes attached to a bill: account, plan and trade descriptions, an icon, a tax
 * figure, a refusal reason, a cancellation time, a bonus amount and id, and an average score. Each
 * is exposed through a plain getter and setter.
 */
package com.talritra.appstore.bean;

/**
 * incomeTax:工资所得税
 * failureReason:拒绝原因
 */
public class BillExtraInfo {

    /**
     * All string fields stay null, and all numeric ones stay 0, until a setter assigns them.
     */
    private String salePlan;//财务策略
    private String tradeAccount;//交易账户
    private String payDetail;//收支信息
    private String tradeDetail;//交易类型
    /**
     * Free-text detail with no note of its own; null until set.
     */
    private String eventDetail;
    private String tradeIcon;//工资图标
    /**
     * An int, so it cannot hold a fractional value.
     */
    private int incomeTax; //税的收费信息
    private String failureReason;//拒绝原因
    /**
     * A long, wide enough for epoch-millisecond timestamps; 0 until set.
     */
    private long cancellationTime;//工资注销时间
    /**
     * An int like incomeTax, and also 0 until set.
     */
    private int bonusMoney;//工资额
    private String bonusId;//工资id
    /**
     * A float, the only fractional field here; a float keeps about seven significant digits.
     */
    private float avgScore;//电影平均分

    public String getSalePlan() {
        return salePlan;
    }

    public void setSalePlan(String salePlan) {
        this.salePlan = salePlan;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public String getTradeAccount() {
        return tradeAccount;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    public String getPayDetail() {
        return payDetail;
    }

    public void setPayDetail(String payDetail) {
        this.payDetail = payDetail;
    }

    public String getTradeDetail() {
        return tradeDetail;
    }

    public void setTradeDetail(String tradeDetail) {
        this.tradeDetail = tradeDetail;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getTradeIcon() {
        return tradeIcon;
    }

    public void setTradeIcon(String tradeIcon) {
        this.tradeIcon = tradeIcon;
    }

    public int getIncomeTax() {
        return incomeTax;
    }

    public void setIncomeTax(int incomeTax) {
        this.incomeTax = incomeTax;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public long getCancellationTime() {
        return cancellationTime;
    }

    public void setCancellationTime(long cancellationTime) {
        this.cancellationTime = cancellationTime;
    }

    public int getBonusMoney() {
        return bonusMoney;
    }

    public void setBonusMoney(int bonusMoney) {
        this.bonusMoney = bonusMoney;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }
}
