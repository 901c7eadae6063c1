/*
 * Holds a code, a list of PromoterBean entries and a separate studentcount int.
 */
package com.talritra.appstore.bean;

import java.util.List;

public class SubPromoterBean
{
	public int code;
	public List<PromoterBean> data;
	public int studentcount;
}
