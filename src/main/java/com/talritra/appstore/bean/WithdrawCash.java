/*
 * Result of confirming a withdrawal: a payOrderCode, an amount as an int and a returnCode, each
 * with a getter and setter.
 */
package com.talritra.appstore.bean;

/**
 * 确认领取
 */
public class WithdrawCash {
	private String payOrderCode;
	private int amount;
	private int returnCode;// 返回码
	public String getPayOrderCode() {
		return payOrderCode;
	}
	public void setPayOrderCode(String payOrderCode) {
		this.payOrderCode = payOrderCode;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	
}
