/*
 * Response envelope for the search page, with ret, cmd, a long serverTime and sign, and the hot
 * games and keywords in SearchData under data.
 */
package com.talritra.appstore.bean;

public class SearchDTO {

    private int ret;
    private int cmd;
    /**
     * long, as in MyWealthDTO and SpecialDetailDTO, while MyPack and PackSearchResult use an int
     * server_time.
     */
    private long serverTime;
    private String sign;
    private SearchData data;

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

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }
}
