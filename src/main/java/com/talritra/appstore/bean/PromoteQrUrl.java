/*
 * Holds two picture strings that its getters and setters pass through unchanged; either stays null
 * until it is set.
 */
package com.talritra.appstore.bean;

public class PromoteQrUrl {
	
	private String platformPic;  //平台二维码
	private String coachPic; //代练推广二维码

	public String getPlatformPic() {
		return platformPic;
	}

	public void setPlatformPic(String platformPic) {
		this.platformPic = platformPic;
	}

	public String getCoachPic() {
		return coachPic;
	}

	public void setCoachPic(String coachPic) {
		this.coachPic = coachPic;
	}
	
	
	
	

}
