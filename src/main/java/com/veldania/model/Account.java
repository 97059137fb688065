/*
 * Login reply read from a JSON object into public fields. Through the opt getters, absent keys
 * give empty strings, false or 0, except for uid.
 */
package com.veldania.model;

import org.json.JSONObject;

/**
 * 用户账号，登录接口的返回
 */
public class Account {
	public String uid;
	public String nick;
	public String avatarSmall;
	public boolean isAutorized;
	public int login_status;
	public int errnum;
	public String errmsg;

	public static Account newInstanceWithStr(JSONObject json) {
		Account account = new Account();
		// The null fallback means a missing uid stays null instead of becoming an empty string.
		account.uid = json.optString("uid", null);
		account.nick = json.optString("nick");
		account.avatarSmall = json.optString("avatarSmall");
		account.isAutorized = json.optBoolean("isAutorized");
		account.login_status = json.optInt("login_status");
		account.errnum = json.optInt("errnum");
		account.errmsg = json.optString("errmsg");
		return account;
	}
}
