/*
 * Response envelope for one game pack: ret, cmd, server time and sign, with a nested GamePackData
 * holding the pack.
 */
package com.talritra.appstore.bean;

public class GamePackDTO {
    private int ret;
    private int cmd;
    /**
     * Held as an int and named with an underscore, unlike the long serverTime in the other
     * envelopes.
     */
    private int server_time;
    private String sign;

    private GamePackData data;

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

    public int getServer_time() {
        return server_time;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public GamePackData getData() {
        return data;
    }

    public void setData(GamePackData data) {
        this.data = data;
    }

    /**
     * Inner level with its own code beside the outer ret and a single GamePack; public fields with
     * no accessors.
     */
    public static class GamePackData {
        public int code;
        public GamePack data;
    }
}
