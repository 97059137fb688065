/*
 * Home-page advertisement read from JSON. A missing key gives an empty string, or 0 for type, so
 * callers need no null checks on these fields.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 首页广告
 */
public class IndexData_Ads {
	public String id;
	public String title;
	public String content;
	public String img;
	public int type;
	public String caseid;
	public String chosen;

	public static IndexData_Ads newInstance(JSONObject json) {
		IndexData_Ads ads = new IndexData_Ads();
		ads.id = json.optString("id");
		ads.title = json.optString("title");
		ads.content = json.optString("content");
		ads.img = json.optString("img");
		ads.type = json.optInt("type");
		ads.caseid = json.optString("caseid");
		ads.chosen = json.optString("chosen");
		return ads;
	}
}
