package com.talritra.appstore.bean;

/**
 * Reply envelope around the search payload.
 */
public class GameSearch {
    private int ret;
    private int cmd;
    private long serverTime;
    private String sign;
    /**
     * Holds the hot search games and hot keywords.
     */
    private GameSearchData data;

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

    public GameSearchData getData() {
        return data;
    }

    public void setData(GameSearchData data) {
        this.data = data;
    }
}
