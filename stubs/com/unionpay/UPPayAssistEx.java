/*
 * Stand-in for the UnionPay payment app's SDK (a billing service outside this project). No payment
 * app opens, so no payment is made; the cashier stays open until the user backs out.
 */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		System.out.println("[unionpay] no payment app: order " + tn + " not paid");
		return -1;
	}
}
