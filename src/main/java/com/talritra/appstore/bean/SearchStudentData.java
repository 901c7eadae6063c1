/*
 * Pairs a code with a single SearchStudentBean held in data.
 */
package com.talritra.appstore.bean;

public class SearchStudentData
{
	public int code;
	public SearchStudentBean data;
}
