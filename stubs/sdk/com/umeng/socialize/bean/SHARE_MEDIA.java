/*
 * Stand-in for the Umeng share SDK, which no reachable registry serves: the share platforms the
 * app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
