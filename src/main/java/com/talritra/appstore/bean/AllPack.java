/*
 * Response envelope holding a status, a command number, a server time, a signature and a nested
 * payload. The payload's inner data reuses the summary data type from PackSummary.
 */
package com.talritra.appstore.bean;

public class AllPack {
    private int ret;
    private int cmd;
    private int server_time;
    private String sign;
    private AllPackData data;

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

    public long getServer_time() {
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

    public AllPackData getData() {
        return data;
    }

    public void setData(AllPackData data) {
        this.data = data;
    }

    /**
     * Nested payload with a result code and the summary data; its fields are public and have no
     * accessors.
     */
    public static class AllPackData {
        public int code;
        public PackSummary.PackSummaryData data;
    }
}
