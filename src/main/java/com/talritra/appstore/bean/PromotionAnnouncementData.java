/*
 * Innermost announcement payload, holding separate image and news lists plus a news count.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class PromotionAnnouncementData {
	
	private ArrayList<PromotionAnnouncementImage> banner; //图片数据
	private ArrayList<PromotionAnnouncementNews> news; //新闻数据
	/**
	 * Stored apart from news and never computed from news.size(), so the two values can differ.
	 */
	private int newsCount; // 新闻总数
	
	
	public ArrayList<PromotionAnnouncementImage> getBanner() {
		return banner;
	}
	public void setBanner(ArrayList<PromotionAnnouncementImage> banner) {
		this.banner = banner;
	}
	public ArrayList<PromotionAnnouncementNews> getNews() {
		return news;
	}
	public void setNews(ArrayList<PromotionAnnouncementNews> news) {
		this.news = news;
	}
	public int getNewsCount() {
		return newsCount;
	}
	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}
	
	

}
