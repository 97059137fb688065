/*
 * Company introduction, logo and app name read from a JSON object; any key that is missing gives
 * an empty string.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 首页公司简介
 */
public class IndexData_Company {
	public String introduction;
	public String logo;
	public String appName;

	public static IndexData_Company newInstance(JSONObject json) {
		IndexData_Company company = new IndexData_Company();
		company.introduction = json.optString("introduction");
		company.logo = json.optString("logo");
		company.appName = json.optString("appName");
		return company;
	}
}
