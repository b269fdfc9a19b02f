package com.tortetro.mobilesdk.cardpay;

/** The captcha the user typed, or the dialog cancelled. */
public interface SnailCaptchaDialogCallback {
	void callback(String captcha);

	void cancel();
}
