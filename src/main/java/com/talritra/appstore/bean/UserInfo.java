/*
 * Plain holder of a user's profile and account figures: icon, nickName, phoneNumber, a code,
 * validateState, and the int amounts fund, treasure, balance, wealth, monthConsume and bonus. Each
 * field has a getter and setter and no value is checked, so numbers start at 0 and strings at null
 * until they are set.
 */
package com.talritra.appstore.bean;

public class UserInfo {

	private String userIcon;
	private String nickName;
	private String phoneNumber;
	private int code;
	private int validateState;
	private int fund;
	private int treasure;
	private int balance;
	private int wealth;
	private int monthConsume;
	private int bonus;
	/**
	 * Starts false, is read with isCoach() and is changed with setIsCoach().
	 */
	private boolean isCoach = false;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isCoach() {
		return isCoach;
	}

	public void setIsCoach(boolean isCoach) {
		this.isCoach = isCoach;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getValidateState() {
		return validateState;
	}

	public void setValidateState(int validateState) {
		this.validateState = validateState;
	}

	public int getFund() {
		return fund;
	}

	public void setFund(int fund) {
		this.fund = fund;
	}

	public int getTreasure() {
		return treasure;
	}

	public void setTreasure(int treasure) {
		this.treasure = treasure;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getWealth() {
		return wealth;
	}

	public void setWealth(int wealth) {
		this.wealth = wealth;
	}

	public int getMonthConsume() {
		return monthConsume;
	}

	public void setMonthConsume(int monthConsume) {
		this.monthConsume = monthConsume;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

}
