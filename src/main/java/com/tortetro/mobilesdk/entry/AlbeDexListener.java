package com.tortetro.mobilesdk.entry;

/**
 * The end of a login step on the login screens: the code, and the status (0 failed with the code,
 * 1 go to the account form, 2 register failed, 3 several roles to choose from, -1 done).
 */
public interface AlbeDexListener {
	void result(int code, int status);
}
