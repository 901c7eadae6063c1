/*
 * Response envelope for a pack request: ret and cmd codes, the payload in a GetPackData, server
 * time and sign, each with plain accessors.
 */
package com.talritra.appstore.bean;

public class GetPack {

    private int ret;
    private int cmd;
    private GetPackData data;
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

    public GetPackData getData() {
        return data;
    }

    public void setData(GetPackData data) {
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
