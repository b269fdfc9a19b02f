package com.tortetro.mobilesdk.cardpay;

/** A game-card payment: paid, or failed (-2005 refused, -8 a reply that can't be read, -9 no reply). */
public interface TorteTroCardPayListener {
	void paySuccess();

	void payFailed(int code);
}
