package com.talritra.appstore.bean;

/**
 * 支付配置
 */
public class PayConfig {
}
