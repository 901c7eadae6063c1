/*
 * Envelope for a web-link reply with ret, cmd, server time, sign and a WebUrlData payload. The
 * time field is named ServerTime but is reached through getServerTime and setServerTime.
 */
package com.talritra.appstore.bean;

public class WebUrlDTO {
	private int ret;;
	private int cmd;
	private long ServerTime;
	private String sign;
	private WebUrlData data;
	public WebUrlData getData() {
		return data;
	}
	public void setData(WebUrlData data) {
		this.data = data;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public long getServerTime() {
		return ServerTime;
	}
	public void setServerTime(long serverTime) {
		ServerTime = serverTime;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	
}
