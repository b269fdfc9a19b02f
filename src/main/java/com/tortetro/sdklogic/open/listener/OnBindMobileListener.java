package com.tortetro.sdklogic.open.listener;

/** Whether the phone was bound; failure 10 means the session is gone. */
public interface OnBindMobileListener {
	void onSuccess();

	void onFailure(int errorCode, String message);
}
