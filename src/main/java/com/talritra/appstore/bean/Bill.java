package com.talritra.appstore.bean;

/**
 * 账单记录
 */
public class Bill {
    private int id;
    private int type; // 3 = 普通行，其余为月份分组行
    private int billFlag; // 加载更多行的状态，客户端设置
    private int orderType; // 订单类型，对应 billing_event_name
    private int orderState; // 订单状态，对应 bill_state
    private String orderCode;
    private int amount; // 金额（分）
    private long createTime;
    private Long finishTime;
    private Long sysProcessTime;
    private Long bankProcessTime;
    private BillExtraInfo detail;

    public Bill() {
    }

    public Bill(int type, int billFlag) {
        this.type = type;
        this.billFlag = billFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBillFlag() {
        return billFlag;
    }

    public void setBillFlag(int billFlag) {
        this.billFlag = billFlag;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Long getSysProcessTime() {
        return sysProcessTime;
    }

    public void setSysProcessTime(Long sysProcessTime) {
        this.sysProcessTime = sysProcessTime;
    }

    public Long getBankProcessTime() {
        return bankProcessTime;
    }

    public void setBankProcessTime(Long bankProcessTime) {
        this.bankProcessTime = bankProcessTime;
    }

    public BillExtraInfo getDetail() {
        return detail;
    }

    public void setDetail(BillExtraInfo detail) {
        this.detail = detail;
    }
}
