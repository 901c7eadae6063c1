/*
 * Public-field response for the province list: the envelope fields, then a DataEntity with a code
 * and entries that each pair a key string with a parent string.
 */
package com.talritra.appstore.bean;

import java.util.List;

/**
 * 所有省份实体类
 */
public class ProvinceData {

    public DataEntity data;
    public int ret;
    public int cmd;
    public String sign;
    public int server_time;

    public static class DataEntity {

        public int code;

        public List<ProvinceDataEntity> data;

        public static class ProvinceDataEntity {
            public String key;
            public String parent;
        }
    }
}
