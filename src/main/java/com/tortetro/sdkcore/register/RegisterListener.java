package com.tortetro.sdkcore.register;

/** The end of a registration: success, or the code and the message to show. */
public interface RegisterListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
