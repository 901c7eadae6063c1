/*
 * Public fields for one student record; create_time here is a String, unlike the int in
 * PromoterBean.
 */
package com.talritra.appstore.bean;

public class SearchStudentBean
{
	public int coach_id;
	public int user_id;
	public String user_icon;
	public String user_key;
	public String nick_name;
	public String create_time;
	public int month_rebate;
	public int total_student_num;
	public int total_rebate;
	public int score;
	public int type;
}
