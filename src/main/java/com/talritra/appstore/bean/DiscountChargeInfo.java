/*
 * Holds discount recharge data: two int totals, a qq string, a list of integer amounts and a list
 * of per-game discount beans. The outer and nested classes both implement Serializable, so the
 * whole object graph can go through Java serialization.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountChargeInfo implements Serializable{

    public int discount_amount;
    public int total_consume;
    public String qq;

    /**
     * The annotation fixes the JSON key Gson uses, so renaming the field keeps the mapping.
     */
    @SerializedName(value = "amountList")
    public List<Integer> amountList;
    @SerializedName(value = "gameDiscountList")
    public List<GameDiscountListBean> gameDiscountList;

    /**
     * Each entry gives one game's id, name, int discount and icon string.
     */
    public static class GameDiscountListBean implements Serializable{
        public int game_id;
        public String game_name;
        public int discount;
        public String icon;
    }
}
