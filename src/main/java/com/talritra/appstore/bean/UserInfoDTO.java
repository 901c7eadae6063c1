/*
 * Carries a user's profile from a reply in the public data field.
 */
package com.talritra.appstore.bean;

/**
 * 获取用户信息
 */
public class UserInfoDTO {
	public UserInfo data;
}
