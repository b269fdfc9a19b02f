package com.createorder;

/** The result of an order action: 1 ok, with the order numbers; else the order server's code. */
public interface BillingCallbackResult {
	void onResult(int resultCode, String action, String[] orderNumbers);
}
