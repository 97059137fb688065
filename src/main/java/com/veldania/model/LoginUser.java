/*
 * Registration input kept in private fields with no checks. Each setter returns this, so calls
 * chain, as in new LoginUser().setNick(n).setPassword(p). Fields that are never set stay null.
 */
package com.veldania.model;

/**
 * 注册数据
 */
public class LoginUser {
	private String nick;
	private String name;
	private String password;
	private String verifycode;

	public String getNick() {
		return nick;
	}

	public LoginUser setNick(String nick) {
		this.nick = nick;
		return this;
	}

	public String getName() {
		return name;
	}

	public LoginUser setName(String name) {
		this.name = name;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public LoginUser setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public LoginUser setVerifycode(String verifycode) {
		this.verifycode = verifycode;
		return this;
	}
}
