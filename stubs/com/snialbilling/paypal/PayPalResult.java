/*
 * Stand-in for the PayPal module's result (a billing service outside this project).
 */
package com.snialbilling.paypal;

public class PayPalResult {
	private final int resultCode;
	private final String paymentMethodNonce;
	private final String errorMessage;

	PayPalResult(int resultCode, String paymentMethodNonce, String errorMessage) {
		this.resultCode = resultCode;
		this.paymentMethodNonce = paymentMethodNonce;
		this.errorMessage = errorMessage;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getPaymentMethodNonce() {
		return paymentMethodNonce;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
