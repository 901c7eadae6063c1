package com.talritra.appstore.bean;

/**
 * 领取礼包结果
 */
public class GetPackData {
    private GetPackContent data;

    public GetPackContent getData() {
        return data;
    }

    public void setData(GetPackContent data) {
        this.data = data;
    }

    /**
     * 领到的礼包码
     */
    public static class GetPackContent {
        public String giftCode;
        public PackDetail.GiftDesc giftDesc;
    }
}
