package com.talritra.appstore.bean.base;

/**
 * Bean 基类
 */
public class BaseBean {
}
