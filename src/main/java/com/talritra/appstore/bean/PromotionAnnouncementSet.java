/*
 * Middle layer of the announcement chain, pairing an int code with the PromotionAnnouncementData;
 * nothing here checks the code before data is read.
 */
package com.talritra.appstore.bean;

public class PromotionAnnouncementSet {
	
	private int code; 
	private PromotionAnnouncementData data;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public PromotionAnnouncementData getData() {
		return data;
	}
	public void setData(PromotionAnnouncementData data) {
		this.data = data;
	}
	
	
	
	
}
