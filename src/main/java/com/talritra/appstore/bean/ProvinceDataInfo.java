/*
 * Holds a code and a list of entries, each a key string with a parent string.
 */
package com.talritra.appstore.bean;

import java.util.List;

public class ProvinceDataInfo {
    public int code;

    public List<ProvinceDataEntity> data;

    public static class ProvinceDataEntity {
        public String key;
        public String parent;
    }
}
