/*
 * ResultEvent subclass carrying one UserInfoDTO in a public field, null until assigned.
 */
package com.talritra.appstore.api.event;

import com.talritra.appstore.bean.UserInfoDTO;

public class UserInfoResponse extends ResultEvent {
    public UserInfoDTO userInfo;
}
