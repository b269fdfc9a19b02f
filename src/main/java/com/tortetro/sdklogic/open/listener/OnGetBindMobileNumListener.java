package com.tortetro.sdklogic.open.listener;

/** The phone the account has bound, or a failure: 3 none bound, 10 and 11 the session is gone. */
public interface OnGetBindMobileNumListener {
	void onBind(String mobileNum);

	void onFailure(int resultCode, String message);
}
