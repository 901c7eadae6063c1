/*
 * Response envelope for one bill's detail: a status, a command, a server time, a signature and a
 * BillDetailData payload.
 */
package com.talritra.appstore.bean;

/**
 * 账单详情
 */
public class BillDetailDTO {
    private int ret;
    private int cmd;
    /**
     * Holds the result code and the single Bill, one level below this envelope.
     */
    private BillDetailData data;
    /**
     * Held as a long, the same as in BillDTO.
     */
    private long serverTime;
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

    public BillDetailData getData() {
        return data;
    }

    public void setData(BillDetailData data) {
        this.data = data;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
