/*
 * Outer wrapper of the announcement chain: this DTO, then PromotionAnnouncementSet with a code,
 * then PromotionAnnouncementData with banners and news.
 */
package com.talritra.appstore.bean;

public class PromotionAnnouncementDTO {
	
	private PromotionAnnouncementSet data;

	public PromotionAnnouncementSet getData() {
		return data;
	}

	public void setData(PromotionAnnouncementSet data) {
		this.data = data;
	}
	
	

}
