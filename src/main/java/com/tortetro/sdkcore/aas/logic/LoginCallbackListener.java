package com.tortetro.sdkcore.aas.logic;

/** The end of a login-side request: end(status, code) when it stops, forwardTo() when the login goes on. */
public interface LoginCallbackListener {
	void end(int status, int code);

	void forwardTo();
}
