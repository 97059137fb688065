/*
 * Builds server request addresses. The fixed endpoints are the base address plus a path, and
 * buildUrl appends URL-encoded query parameters to any of them.
 */
package com.veldania.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务器地址。The base address is the "veldania.server" system property when it is set.
 */
public class UrlConfig {

	public static final String SERVER = System.getProperty("veldania.server",
			"http://localhost:8080/");

	public static final String INDEX_URL = SERVER + "index";
	public static final String CATEGORY_URL = SERVER + "category";
	public static final String CATEGORY_PROD_URL = SERVER + "category/prod";
	public static final String INFOS_URL = SERVER + "infos";
	public static final String ADV_INFO_URL = SERVER + "adv?id=";
	public static final String CONTACTME_URL = SERVER + "contact";
	public static final String AUTHORIZ_JION = SERVER + "auth?uid=";
	public static final String LOGIN_URL = SERVER + "login";
	public static final String REGISTER_URL = SERVER + "register";
	public static final String REGISTER_VALIDTOR = SERVER + "code?phone=";
	public static final String PRODUCTS_URL = SERVER + "products";
	public static final String PRODUCT_URL = SERVER + "product?id=";
	public static final String NEWS_URL = SERVER + "news?id=";
	public static final String BRANCH_URL = SERVER + "branch";

	/**
	 * 默认头像
	 */
	public static final String DEFAULT_PHOTO = "default_avatar";

	/**
	 * Appends each entry as key=value, after '?' if the base has none yet and after '&' otherwise.
	 * Values are URL-encoded as UTF-8 and null becomes empty; keys are not encoded, and order
	 * follows the map's iteration. Example: base "products" with {cid: "a b"} gives
	 * "products?cid=a+b", while a base such as "adv?id=" continues with "&".
	 */
	public static String buildUrl(String base, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(base);
		char sep = base.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> e : params.entrySet()) {
			try {
				sb.append(sep).append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
			sep = '&';
		}
		return sb.toString();
	}

	/**
	 * True when the address contains the marker anywhere; null gives false.
	 */
	public static boolean isVSDefaultPhoto(String url) {
		return url != null && url.contains(DEFAULT_PHOTO);
	}
}
