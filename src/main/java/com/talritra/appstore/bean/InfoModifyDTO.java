/*
 * Response envelope for a profile change: ret and cmd codes, server time and sign, with the
 * payload typed as the MessageHolder from the api.event package. Every field has plain accessors.
 */
package com.talritra.appstore.bean;

import com.talritra.appstore.api.event.MessageHolder;

public class InfoModifyDTO {
    private int ret;
    private int cmd;
    private MessageHolder data;
    private long serverTime;
    private String sign;

    public MessageHolder getData() {
        return data;
    }

    public void setData(MessageHolder data) {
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
