/*
 * Holds one response envelope for the gift-pack list, with ret, cmd, server_time and sign at the
 * top and the packs one level down in MyPackData. Reach the list as getData().data, checking each
 * level for null first.
 */
package com.talritra.appstore.bean;

import java.util.List;

/**
 * 我的礼包
 */

public class MyPack {

    /**
     * Static nested, so it can be created without a MyPack; giftCount is stored apart from data
     * and is never derived from the list's size.
     */
    public static class MyPackData {
        public int code;
        public int giftCount;
        public List<PackDetail> data;
    }

    private int ret;
    private int cmd;
    private int server_time;
    private String sign;
    private MyPackData data;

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

    public MyPackData getData() {
        return data;
    }

    public void setData(MyPackData data) {
        this.data = data;
    }
}
