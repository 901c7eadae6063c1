/*
 * Pairs a result code with the WebUrlList that holds the individual links.
 */
package com.talritra.appstore.bean;

public class WebUrlData {
	private int code;
	private WebUrlList data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public WebUrlList getData() {
		return data;
	}
	public void setData(WebUrlList data) {
		this.data = data;
	}
	
}
