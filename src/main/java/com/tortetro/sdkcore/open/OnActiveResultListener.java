package com.tortetro.sdkcore.open;

/** Whether the logged-in account still needs an activation code. */
public interface OnActiveResultListener {
	void unwantedActive();

	void needActive();
}
