/*
 * Models one red packet as read from JSON, with snake_case keys mapped to camelCase fields by
 * Gson's SerializedName. It also carries two more values, type and loadingState, that are set only
 * by the constructor and their setters.
 */
package com.talritra.appstore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 红包Bean
 */

public class RedPacket {

    /**
     * Each SerializedName names the JSON key Gson reads and writes for the field below; amount,
     * state and source have none, so their keys must match the field names exactly.
     */
    @SerializedName(value = "user_id")
    private int userId;
    @SerializedName(value = "bonus_id")
    private String bonusId;
    private int amount;

    @SerializedName(value = "bonus_type_id")
    private int bonusTypeId;
    /**
     * expireTime, useTime and createTime are all int time values, with no conversion in any
     * getter.
     */
    @SerializedName(value = "expire_time")
    private int expireTime;
    @SerializedName(value = "use_time")
    private int useTime;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: with default settings a number
     * comes back as Double, a string as String and a JSON null as null, and callers must check the
     * type before casting.
     */
    @SerializedName(value = "recharge_order_id")
    private Object rechargeOrderId;
    @SerializedName(value = "game_id")
    private Object gameId;
    private int state;
    private String source;
    @SerializedName(value = "create_time")
    private int createTime;
    @SerializedName(value = "use_desc")
    private String useDesc;
    @SerializedName(value = "pay_amount")
    private int payAmount;
    /**
     * The element type is unbound, so Gson fills these lists using its default mappings, such as
     * String or Double elements, and callers cast each entry.
     */
    @SerializedName(value = "allow_game")
    private List<?> allowGame;
    @SerializedName(value = "refuse_game")
    private List<?> refuseGame;

    /**
     * 类型
     */
    private int type;

    /**
     * 加载状态
     */
    private int loadingState;

    /**
     * The only constructor; Gson finds no no-argument constructor and allocates the object without
     * calling it, so a parsed packet keeps type and loadingState at 0 unless the JSON carries keys
     * named type or loadingState.
     */
    public RedPacket(int type, int loadingState) {
        this.type = type;
        this.loadingState = loadingState;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBonusTypeId(int bonusTypeId) {
        this.bonusTypeId = bonusTypeId;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public void setRechargeOrderId(Object rechargeOrderId) {
        this.rechargeOrderId = rechargeOrderId;
    }

    public void setGameId(Object gameId) {
        this.gameId = gameId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setAllowGame(List<?> allowGame) {
        this.allowGame = allowGame;
    }

    public void setRefuseGame(List<?> refuseGame) {
        this.refuseGame = refuseGame;
    }

    public int getUserId() {
        return userId;
    }

    public String getBonusId() {
        return bonusId;
    }

    public int getAmount() {
        return amount;
    }

    public int getBonusTypeId() {
        return bonusTypeId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public int getUseTime() {
        return useTime;
    }

    public Object getRechargeOrderId() {
        return rechargeOrderId;
    }

    public Object getGameId() {
        return gameId;
    }

    public int getState() {
        return state;
    }

    public String getSource() {
        return source;
    }

    public int getCreateTime() {
        return createTime;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public List<?> getAllowGame() {
        return allowGame;
    }

    public List<?> getRefuseGame() {
        return refuseGame;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }
}
