package com.cyrorel.cashier.callback;

/** The cashier's result: 1 paid, else not, with the message to show. */
public interface PaymentCallback {
	void onPaymentCallback(int resultCode, String resultMessage);
}
