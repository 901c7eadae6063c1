package com.talritra.appstore.bean;

/**
 * 充值预处理
 */
public class RechargePreDeal {
}
