/*
 * Stand-in for the PayPal module (a billing service outside this project): no PayPal page opens
 * and every answer is a cancel.
 */
package com.snialbilling.paypal;

import android.app.Activity;
import android.content.Intent;

public class PayPalSDKHelper {
	public static void doPayPalPay(Activity activity, boolean sandbox, String clientId, String productName,
			String money, String currency, String orderNo) {
		System.out.println("[paypal] no PayPal page: order " + orderNo + " not paid");
	}

	public static PayPalResult handleActivityResult(int requestCode, int resultCode, Intent data) {
		return new PayPalResult(Activity.RESULT_CANCELED, null, "cancelled");
	}
}
