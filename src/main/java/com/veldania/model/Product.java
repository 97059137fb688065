/*
 * Product read from JSON: five string fields plus an ordered list of image and caption pairs built
 * from the infoImgs array.
 */
package com.veldania.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品：列表项与详情
 */
public class Product {
	public String id;
	public String title;
	public String desc;
	public String img;
	public String content;
	/**
	 * Filled only by newInstanceWithStr; getInfoImgs returns this same list, so callers see and
	 * can change it.
	 */
	private List<Pair> infoImgs = new ArrayList<Pair>();

	/**
	 * infoImgs holds the product's images as {"img": url, "desc": caption}.
	 */
	public static Product newInstanceWithStr(JSONObject json) {
		Product product = new Product();
		product.id = json.optString("id");
		product.title = json.optString("title");
		product.desc = json.optString("desc");
		product.img = json.optString("img");
		product.content = json.optString("content");
		JSONArray imgs = json.optJSONArray("infoImgs");
		// A missing infoImgs key, or one that is not an array, makes optJSONArray return null and
		// leaves the list empty.
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			JSONObject img = imgs.optJSONObject(i);
			product.infoImgs.add(new Pair(img.optString("img"), img.optString("desc")));
		}
		return product;
	}

	public List<Pair> getInfoImgs() {
		return infoImgs;
	}
}
