/*
 * Envelope for an unbind reply: a ret code, a cmd number, the server time as a long, a sign string
 * and the UnBindData payload. It has only plain getters and setters, so nothing is checked or
 * derived.
 */
package com.talritra.appstore.bean;

public class UnBindDTO {
	private int ret;
	private int cmd;
	private long serverTime;
	private String sign;
	private UnBindData data;
	
	public UnBindData getData() {
		return data;
	}
	public void setData(UnBindData data) {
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
		return serverTime;
	}
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	
}
