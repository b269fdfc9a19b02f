/*
 * A successful login's user id, token and login string, each stored under a key of the same name
 * and read back as text. Its setters return this, so they chain.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam extends ParameterMap {
	public LoginSuccessParam userId(String userId) {
		put("userId", userId);
		return this;
	}

	public LoginSuccessParam token(String token) {
		put("token", token);
		return this;
	}

	public LoginSuccessParam loginString(String loginString) {
		put("loginString", loginString);
		return this;
	}

	public String userId() {
		return text("userId");
	}

	public String token() {
		return text("token");
	}

	public String loginString() {
		return text("loginString");
	}
}
