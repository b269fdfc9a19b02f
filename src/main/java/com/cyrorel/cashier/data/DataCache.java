package com.cyrorel.cashier.data;

import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.utils.LogUtil;

/** The cashier's state: the order being paid, what the server gave for it, and the result. */
public class DataCache {
	private static final DataCache instance = new DataCache();

	public static DataCache getInstance() {
		return instance;
	}

	public PaymentParams paymentParams;
	/** The payment method's parameters from the server, as JSON text. */
	public String orderPaymentParams;
	/** The web page of a web payment, or a PayPal payment's settings as JSON. */
	public String webPayUrl;
	public boolean isSandbox;
	public boolean isYLSandbox;
	public int resultCode;
	public String resultMessage;
	private PaymentCallback paymentCallback;

	public PaymentParams getPaymentParams() {
		return paymentParams;
	}

	public void start(PaymentParams params, PaymentCallback callback) {
		paymentParams = params;
		paymentCallback = callback;
		orderPaymentParams = null;
		webPayUrl = null;
		resultCode = 0;
		resultMessage = null;
	}

	/** Reports the result to the order's callback, once. */
	public void setPaymentCallback(String from, int code, String message) {
		LogUtil.d("@CyroRel.", from + ": " + code + " " + message);
		PaymentCallback callback = paymentCallback;
		paymentCallback = null;
		if (callback != null) {
			callback.onPaymentCallback(code, message);
		}
	}
}
