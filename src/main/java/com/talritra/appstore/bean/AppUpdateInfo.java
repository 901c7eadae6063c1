/*
 * Update-check response envelope: a status, a command, a server time, a signature and the version
 * details in data.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

public class AppUpdateInfo {


    private int cmd;
    private AppVersion data;
    private int ret;
    /**
     * Gson reads the JSON key server_time into the camel-case serverTime field; without this
     * annotation the key would not match, and the field would stay 0.
     */
    @SerializedName("server_time")
    private int serverTime;
    private String sign;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setData(AppVersion data) {
        this.data = data;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getCmd() {
        return cmd;
    }

    public AppVersion getData() {
        return data;
    }

    public int getRet() {
        return ret;
    }

    public int getServerTime() {
        return serverTime;
    }

    public String getSign() {
        return sign;
    }
}
