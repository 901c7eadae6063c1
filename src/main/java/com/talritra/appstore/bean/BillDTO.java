/*
 * Response envelope for a bill list: a status, a command, a server time, a signature and the
 * BillData payload that carries the bills.
 */
package com.talritra.appstore.bean;

public class BillDTO {


    private int ret;
    private int cmd;
    private BillData data;
    /**
     * Held as a long, unlike the int server time fields in AllPack and AppUpdateInfo.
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

    public BillData getData() {
        return data;
    }

    public void setData(BillData data) {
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
