package com.tortetro.sdkcore.aas.model;

import java.util.HashMap;

/** The game roles of the logged-in account, as the role list gave them; null before it came. */
public class LoginRole {
	private static final LoginRole instance = new LoginRole();
	private HashMap<String, String>[] roleMap;

	public static LoginRole getInstance() {
		return instance;
	}

	public HashMap<String, String>[] getRoleMap() {
		return roleMap;
	}

	public void setRoleMap(HashMap<String, String>[] roleMap) {
		this.roleMap = roleMap;
	}
}
