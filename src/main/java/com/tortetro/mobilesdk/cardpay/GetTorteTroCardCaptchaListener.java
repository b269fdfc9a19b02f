package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;

/** The captcha a game-card payment needs: its picture, none needed, or an error. */
public interface GetTorteTroCardCaptchaListener {
	void hasCaptcha(Bitmap captcha);

	void notCaptcha();

	void getCaptchaError();
}
