package com.tortetro.sdkcore.login;

import com.tortetro.sdkcore.aas.model.LoginRole;

/** What a login attempt leaves behind for the next: the reply it got and the roles it fetched. */
public class ResponseData {
	private static final ResponseData instance = new ResponseData();
	private String lastReply;

	public static ResponseData getInstance() {
		return instance;
	}

	public String getLastReply() {
		return lastReply;
	}

	public void setLastReply(String lastReply) {
		this.lastReply = lastReply;
	}

	/** Forgets the last attempt, so the next login starts afresh. */
	public void clearData() {
		lastReply = null;
		LoginRole.getInstance().setRoleMap(null);
	}
}
