/*
 * Outer response envelope for the wealth query, with ret, cmd, serverTime and sign, and the
 * payload reached as getData().getData(): first MyWealthData, then MyWealth.
 */
package com.talritra.appstore.bean;

public class MyWealthDTO {

    private int ret;
    private int cmd;
    /**
     * Kept as long here, whereas MyPack, PackDetailDTO and PackSearchResult use an int time.
     */
    private long serverTime;
    private String sign;
    private MyWealthData data;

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

    public MyWealthData getData() {
        return data;
    }

    public void setData(MyWealthData data) {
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
