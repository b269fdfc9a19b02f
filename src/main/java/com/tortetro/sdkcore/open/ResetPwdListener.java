package com.tortetro.sdkcore.open;

/** The outcome of a password-reset step; 0 ok. */
public interface ResetPwdListener {
	void result(int code);
}
