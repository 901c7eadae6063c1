/*
 * Public-field splash response: the envelope fields, a splash image URL read from the splash_url
 * key, and a RegisterEntity of four boolean flags.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 启动页信息实体类
 */

public class SplashInfo {

    public int ret;
    public int cmd;
    public String sign;
    public int server_time;
    public DataEntity data;

    public static class DataEntity {
        @SerializedName(value = "splash_url")
        public String splashUrl;

        public RegisterEntity register;

        /**
         * The flags are primitive booleans, so any flag that is never set reads as false.
         */
        public static class RegisterEntity {
            public boolean promote_uuid;
            public boolean phone_verify;
            public boolean password;
            public boolean phone_number;
        }
    }
}
