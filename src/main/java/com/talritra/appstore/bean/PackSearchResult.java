/*
 * Response envelope for a pack search, with ret, cmd, server_time and sign on top and the matches
 * as a list of PackSummary inside PackSearchData.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

/**
 * 搜索礼包结果
 */

public class PackSearchResult {

    /**
     * Static nested like MyPackData, but it holds PackSummary entries rather than PackDetail and
     * has no count field beside the list.
     */
    public static class PackSearchData {
        public int code;
        public ArrayList<PackSummary> data;
    }

    private int ret;
    private int cmd;
    private int server_time;
    private String sign;
    private PackSearchData data;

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

    public PackSearchData getData() {
        return data;
    }

    public void setData(PackSearchData data) {
        this.data = data;
    }
}
