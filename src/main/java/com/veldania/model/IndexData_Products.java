/*
 * Product entry read from JSON; its id comes from the key "infoID" rather than "id", and absent
 * keys leave empty strings.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 首页产品，也用于首页轮播图
 */
public class IndexData_Products {
	public String infoID;
	public String title;
	public String desc;
	public String img;

	public static IndexData_Products newInstance(JSONObject json) {
		IndexData_Products prod = new IndexData_Products();
		prod.infoID = json.optString("infoID");
		prod.title = json.optString("title");
		prod.desc = json.optString("desc");
		prod.img = json.optString("img");
		return prod;
	}
}
