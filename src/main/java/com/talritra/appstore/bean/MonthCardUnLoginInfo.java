/*
 * Wraps one MonthCardBenefitsInfo under the field name firstChargeNotice.
 */
package com.talritra.appstore.bean;

/**
 * 未登录 月卡描述
 */

public class MonthCardUnLoginInfo {
    public MonthCardBenefitsInfo firstChargeNotice;


}
