/*
 * Response envelope for the cashed detail of a bill: a status, a command, a signature and a
 * BillCashedData payload, with no server time field, unlike BillDTO.
 */
package com.talritra.appstore.bean;

/**
 * 账单详情提现详情
 */
public class BillCashedDTO {
    private int ret;
    private int cmd;
    /**
     * Wraps a result code and the BillCashed record one level further down.
     */
    private BillCashedData data;
    private String sign;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public BillCashedData getData() {
        return data;
    }

    public void setData(BillCashedData data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
