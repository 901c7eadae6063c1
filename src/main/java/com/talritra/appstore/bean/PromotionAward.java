package com.talritra.appstore.bean;

/**
 * 推广奖励
 */
public class PromotionAward {
}
