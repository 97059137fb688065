/*
 * Menu category read from JSON, with its own list of child categories. The parser fills only the
 * scalar fields, so children stay empty until setChild supplies a list.
 */
package com.veldania.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 左侧菜单分类。type: 1 新闻, 2 产品, 3 联系, 4 首页, 5 分支机构; isdef 0 为自定义分类。
 */
public class LeftMenuCate {
	public String id;
	public String name;
	public int type;
	public int isdef;
	private List<LeftMenuCate> children = new ArrayList<LeftMenuCate>();

	public static LeftMenuCate newInstanceWithStr(JSONObject json) {
		LeftMenuCate cate = new LeftMenuCate();
		cate.id = json.optString("id");
		cate.name = json.optString("name");
		cate.type = json.optInt("type");
		cate.isdef = json.optInt("isdef");
		return cate;
	}

	public LeftMenuCate getChild(int position) {
		return children.get(position);
	}

	public int size() {
		return children.size();
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through size and
	 * getChild.
	 */
	public void setChild(List<LeftMenuCate> children) {
		this.children = children;
	}
}
