/*
 * Contact details read from a JSON object; a key missing from the object leaves its field as an
 * empty string rather than null.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 联系我们
 */
public class ContactUs {
	public String companyName;
	public String appName;
	public String logo;

	public static ContactUs newInstance(JSONObject json) {
		ContactUs contactUs = new ContactUs();
		contactUs.companyName = json.optString("companyName");
		contactUs.appName = json.optString("appName");
		contactUs.logo = json.optString("logo");
		return contactUs;
	}
}
