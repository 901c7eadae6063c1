package com.talritra.appstore.bean;

/**
 * 打折充值 提交 结果
 */

public class DiscountChargeSubmitResult {

    /**
     * The amount is a float, so it is subject to rounding.
     */
    public float amount;
}
