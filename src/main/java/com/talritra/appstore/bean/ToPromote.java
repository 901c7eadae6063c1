/*
 * Holds a promotion reply: trueName, idCard and validateState, the ShareData, a PromoteQrUrl for
 * the promotion picture, a list of PromotionAward entries and an authentication flag. Each field
 * has a getter and a setter except authentication, which only has a getter here and starts as
 * false.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class ToPromote {
	private String trueName;
	private int validateState;
	private String idCard;
	private ShareData shareData;
	private PromoteQrUrl promotePicUrl;
	private ArrayList<PromotionAward> promotionAward;
	private boolean authentication;
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public int getValidateState() {
		return validateState;
	}
	public void setValidateState(int validateState) {
		this.validateState = validateState;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public ShareData getShareData() {
		return shareData;
	}
	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}
	public PromoteQrUrl getPromotePicUrl() {
		return promotePicUrl;
	}
	public void setPromotePicUrl(PromoteQrUrl promotePicUrl) {
		this.promotePicUrl = promotePicUrl;
	}
	public ArrayList<PromotionAward> getPromotionAward() {
		return promotionAward;
	}
	public void setPromotionAward(ArrayList<PromotionAward> promotionAward) {
		this.promotionAward = promotionAward;
	}
	public boolean isAuthentication() {
		return authentication;
	}
	
}
