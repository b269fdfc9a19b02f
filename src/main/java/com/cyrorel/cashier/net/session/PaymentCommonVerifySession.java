package com.cyrorel.cashier.net.session;

import com.albedex.data.DataCache;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.net.http.HttpSession;

/** Confirms a PayPal payment of the order being paid with the payment's nonce. */
public class PaymentCommonVerifySession extends HttpSession {
	public PaymentCommonVerifySession(String paymentMethodNonce) {
		PaymentParams params = com.cyrorel.cashier.data.DataCache.getInstance().getPaymentParams();
		setAddress(String.format("%s/payment/paypal/verify", DataCache.getInstance().hostParams.hostImprest));
		addParam("orderno", params.orderno);
		addParam("money", params.money);
		addParam("paymentMethodNonce", paymentMethodNonce);
	}
}
