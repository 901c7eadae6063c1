/*
 * Response envelope for one game's detail: ret and cmd codes, the Game payload in data, the server
 * time and a sign string, each with plain accessors.
 */
package com.talritra.appstore.bean;

public class GameDetail {

    private int ret;
    private int cmd;
    /**
     * The payload is a full Game, so nested lists such as gameMore, raiders and news arrive inside
     * it.
     */
    private Game data;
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

    public Game getData() {
        return data;
    }

    public void setData(Game data) {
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
