/*
 * Response envelope for a keyword search: ret and cmd codes, server time and sign, and the
 * matching games as a list of Game, each with plain accessors. The list is null until set.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class GameSearch {
    private int ret;
    private int cmd;
    private long serverTime;
    private String sign;
    /**
     * The games found for the keywords.
     */
    private ArrayList<Game> data;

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

    public ArrayList<Game> getData() {
        return data;
    }

    public void setData(ArrayList<Game> data) {
        this.data = data;
    }
}
