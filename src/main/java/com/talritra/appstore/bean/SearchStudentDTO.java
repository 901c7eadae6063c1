/*
 * Outer envelope in which cmd, ret, server_time and sign wrap a SearchStudentData payload.
 */
package com.talritra.appstore.bean;

public class SearchStudentDTO
{
	public int cmd;
	public int ret;
	public int server_time;
	public SearchStudentData data;
	public String sign;
}
