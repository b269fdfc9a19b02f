package com.tortetro.mobilesdk.open;

/** The real-name check's outcome: certified, failed with a code, closed, or sent and being checked. */
public interface OnRealNameListener {
	void onSuccess();

	void onFailure(int code);

	void onClose();

	void onAuthentication();
}
