/*
 * Holds plain display strings: title, content and remarks, share title and content, and unLogin
 * variants of the first three.
 */
package com.talritra.appstore.bean;

/**
 * 月卡 特权
 */

public class MonthCardBenefitsInfo {

    public String title;
    public String content;
    public String remarks;

    public String share_title;
    public String share_content;

    public String unLoginTitle;
    public String unLoginContent;
    public String unLoginRemarks;
}
