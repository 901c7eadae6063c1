/*
 * Response envelope for a game comment: a status, a command, a server time, a signature and a
 * GameComment payload.
 */
package com.talritra.appstore.bean;

public class CommentGameDTO {
    private int ret;
    private int cmd;
    /**
     * Held as a long, the same as in CollectionDTO.
     */
    private long serverTime;
    private String sign;
    /**
     * The payload type is GameComment itself, rather than a separate code-carrying Data wrapper
     * like the bill envelopes use.
     */
    private GameComment data;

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

    public GameComment getData() {
        return data;
    }

    public void setData(GameComment data) {
        this.data = data;
    }
}
