package com.tortetro.mobilesdk;

/** The end of a login: 0 ok, -2 cancelled, else the failure code. */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code);
}
