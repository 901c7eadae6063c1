package com.talritra.appstore.api.config;

/**
 * 接口的公共配置
 */
public class ApiConfig {

    /**
     * 分页接口每页的条数，返回少于这个数说明没有下一页了
     */
    public static final int PAGE_SIZE = 20;
}
