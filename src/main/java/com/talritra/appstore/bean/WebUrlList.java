/*
 * Groups four WebURL entries, userProtocol, privilege, promoteProtocol and reward, each with its
 * own getter and setter, and an entry stays null until it is set. It sits inside WebUrlData, which
 * sits inside WebUrlDTO, so a link is reached as dto.getData().getData().getReward().
 */
package com.talritra.appstore.bean;

public class WebUrlList {
	private WebURL userProtocol;
	private WebURL privilege;
	private WebURL promoteProtocol;
	private WebURL reward;
	public WebURL getPrivilege() {
		return privilege;
	}
	public void setPrivilege(WebURL privilege) {
		this.privilege = privilege;
	}
	public WebURL getPromoteProtocol() {
		return promoteProtocol;
	}
	public void setPromoteProtocol(WebURL promoteProtocol) {
		this.promoteProtocol = promoteProtocol;
	}
	public WebURL getReward() {
		return reward;
	}
	public void setReward(WebURL reward) {
		this.reward = reward;
	}
	public WebURL getUserProtocol() {
		return userProtocol;
	}
	public void setUserProtocol(WebURL userProtocol) {
		this.userProtocol = userProtocol;
	}

}
