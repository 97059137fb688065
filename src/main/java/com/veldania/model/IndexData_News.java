/*
 * Home-page news item read from JSON; the title comes from the key "tit", and each missing key
 * yields an empty string.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 首页新闻
 */
public class IndexData_News {
	public String id;
	public String tit;
	public String desc;
	public String img;

	public static IndexData_News newInstance(JSONObject json) {
		IndexData_News news = new IndexData_News();
		news.id = json.optString("id");
		news.tit = json.optString("tit");
		news.desc = json.optString("desc");
		news.img = json.optString("img");
		return news;
	}
}
