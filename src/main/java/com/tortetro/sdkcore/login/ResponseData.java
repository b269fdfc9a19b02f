package com.tortetro.sdkcore.login;

import com.tortetro.sdkcore.aas.model.LoginRole;

/** What a login attempt leaves behind for the next: the roles it fetched. */
public class ResponseData {
	private static final ResponseData instance = new ResponseData();

	public static ResponseData getInstance() {
		return instance;
	}

	/** Forgets the last attempt, so the next login starts afresh. */
	public void clearData() {
		LoginRole.getInstance().setRoleMap(null);
	}
}
