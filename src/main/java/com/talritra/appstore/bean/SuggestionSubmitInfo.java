/*
 * Public-field reply to a feedback submission: the envelope fields, a server time read from the
 * server_time key, and a DataEntity that holds a code and a message.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 问题反馈提交信息实体类
 */

public class SuggestionSubmitInfo {

    public int ret;
    public int cmd;
    public String sign;
    @SerializedName(value = "server_time")
    public int serverTime;
    public DataEntity data;

    public static class DataEntity {
        public int code;
        public String message;
    }
}
