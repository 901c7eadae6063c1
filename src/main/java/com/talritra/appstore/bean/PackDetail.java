package com.talritra.appstore.bean;

/**
 * 礼包详情
 */
public class PackDetail {
    private int giftId;
    private int gameId;
    private int giftType;
    private String giftName;
    private String giftIcon;
    private String giftCode;
    private GiftDesc giftDesc;
    private long expiredTime;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public GiftDesc getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(GiftDesc giftDesc) {
        this.giftDesc = giftDesc;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * 礼包内容与领取方式
     */
    public static class GiftDesc {
        public String giftContent;
        public String receiveWay;
    }
}
