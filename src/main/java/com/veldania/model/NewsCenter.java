/*
 * News item read from JSON with six string fields, id through content; any key absent from the
 * object leaves its field as an empty string.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 新闻列表项，也是新闻详情
 */
public class NewsCenter {
	public String id;
	public String title;
	public String desc;
	public String img;
	public String time;
	public String content;

	public static NewsCenter newInstance(JSONObject json) {
		NewsCenter news = new NewsCenter();
		news.id = json.optString("id");
		news.title = json.optString("title");
		news.desc = json.optString("desc");
		news.img = json.optString("img");
		news.time = json.optString("time");
		news.content = json.optString("content");
		return news;
	}
}
