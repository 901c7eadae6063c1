/*
 * Envelope for a withdrawal reply with ret, cmd, server time, sign and a WithdrawCashData payload,
 * whose getData() in turn gives the WithdrawCash details.
 */
package com.talritra.appstore.bean;

public class WithdrawCashDTO {
 private int ret;
 private int cmd;
 private long serverTime;		
 private String sign;
 private WithdrawCashData data;
 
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
public WithdrawCashData getData() {
	return data;
}
public void setData(WithdrawCashData data) {
	this.data = data;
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
