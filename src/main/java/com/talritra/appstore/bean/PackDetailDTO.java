/*
 * Response envelope for a single gift pack's detail, with the same ret, cmd, time and sign shape
 * as MyPack but one PackDetail in place of a list.
 */
package com.talritra.appstore.bean;

/**
 * 礼包详情
 */

public class PackDetailDTO {


    /**
     * An inner class, not static, so code that builds one directly needs an enclosing
     * PackDetailDTO, as in dto.new PackDetailData().
     */
    public class PackDetailData {
        public int code;
        public PackDetail data;

    }

    private int ret;
    private int cmd;
    private int serverTime;
    private String sign;
    private PackDetailData data;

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

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public PackDetailData getData() {
        return data;
    }

    public void setData(PackDetailData data) {
        this.data = data;
    }
}
