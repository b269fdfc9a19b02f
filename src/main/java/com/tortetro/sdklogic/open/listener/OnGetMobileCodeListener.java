package com.tortetro.sdklogic.open.listener;

/** Whether the bind code was sent; failure 10 means the session is gone. */
public interface OnGetMobileCodeListener {
	void onSuccess();

	void onFailure(int errorCode, String message);
}
