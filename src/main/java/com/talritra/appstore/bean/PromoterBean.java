/*
 * Public fields for one promoter record: key, nick name, int create_time, rebate figures, student
 * count, vip level, qq and icon.
 */
package com.talritra.appstore.bean;

public class PromoterBean
{
	public String user_key;
	public String nick_name;
	public int create_time;
	public int month_rebate;
	public int total_student_num;
	public int total_rebate;
	public int vip_level;
	public int prev_month_rebate;
	public String qq;
	public String user_icon;
}
