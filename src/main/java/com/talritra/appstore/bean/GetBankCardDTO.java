/*
 * Response envelope for bank card data: ret and cmd codes, server time and sign, and the payload
 * in a GetBankCardData, each with plain accessors.
 */
package com.talritra.appstore.bean;

public class GetBankCardDTO {
    private int ret;
    private int cmd;
    private long serverTime;
    private String sign;
    private GetBankCardData data;

    public GetBankCardData getData() {
        return data;
    }

    public void setData(GetBankCardData data) {
        this.data = data;
    }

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
