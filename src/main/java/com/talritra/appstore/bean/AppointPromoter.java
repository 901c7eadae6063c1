/*
 * Carries one public string, data, with no logic, defaults or validation.
 */
package com.talritra.appstore.bean;

public class AppointPromoter
{
	public String data;
}
