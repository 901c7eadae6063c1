/*
 * Response envelope for a special topic's detail, with ret, cmd, a long serverTime and sign, and
 * the content in SpecialDetailData under data. It has the same shape as SearchDTO and MyWealthDTO.
 */
package com.talritra.appstore.bean;

public class SpecialDetailDTO {

    private int ret;
    private int cmd;
    private long serverTime;
    private String sign;
    /**
     * Null until it is set, so callers test getData() before reading further.
     */
    private SpecialDetailData data;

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

    public SpecialDetailData getData() {
        return data;
    }

    public void setData(SpecialDetailData data) {
        this.data = data;
    }
}
