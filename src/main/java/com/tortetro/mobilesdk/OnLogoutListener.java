package com.tortetro.mobilesdk;

/** The account has logged out. */
public interface OnLogoutListener {
	void result();
}
