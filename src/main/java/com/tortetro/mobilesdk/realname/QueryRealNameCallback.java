package com.tortetro.mobilesdk.realname;

/** The real-name state of the account, or a failure code. */
public interface QueryRealNameCallback {
	void result(int state);
}
