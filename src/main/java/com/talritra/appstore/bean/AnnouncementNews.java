package com.talritra.appstore.bean;

/**
 * 公告新闻
 */
public class AnnouncementNews {
}
