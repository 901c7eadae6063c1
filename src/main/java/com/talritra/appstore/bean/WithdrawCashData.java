/*
 * Pairs a result code with the WithdrawCash details it reports.
 */
package com.talritra.appstore.bean;

public class WithdrawCashData {
	private int code;
	private WithdrawCash data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public WithdrawCash getData() {
		return data;
	}

	public void setData(WithdrawCash data) {
		this.data = data;
	}

}
