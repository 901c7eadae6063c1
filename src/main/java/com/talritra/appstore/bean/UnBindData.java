package com.talritra.appstore.bean;

/**
 * 解绑银行卡结果
 */
public class UnBindData {
}
