package com.talritra.appstore.bean;

/**
 * 推广者信息
 */
public class BindUserData {
    private int code;
    private ToPromote data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ToPromote getData() {
        return data;
    }

    public void setData(ToPromote data) {
        this.data = data;
    }
}
