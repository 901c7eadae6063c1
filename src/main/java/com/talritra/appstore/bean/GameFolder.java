/*
 * Response envelope for a folder listing: ret, cmd, server time and sign, plus a nested
 * GameFolderData that carries the actual folders.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 文件夹
 */
public class GameFolder {
    private int ret;
    private int cmd;
    private long serverTime;
    private String sign;
    private GameFolderData data;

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

    public GameFolderData getData() {
        return data;
    }

    public void setData(GameFolderData data) {
        this.data = data;
    }

    /**
     * Second level of the response, with its own code separate from the outer ret and the list of
     * GameFolderSummary; public fields with no accessors.
     */
    public static class GameFolderData {
        public int code;
        public ArrayList<GameFolderSummary> data;
    }
}
