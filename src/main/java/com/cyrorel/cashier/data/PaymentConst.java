/*
 * Maps the cashier's payment methods to ids; the checks let callers treat either of the two UPOMP
 * or two WeChat ids as one method.
 */
package com.cyrorel.cashier.data;

/** The cashier's payment methods by id. */
public class PaymentConst {
	public static final int ALIPAY = 2002, WECHAT = 2003, WECHAT_2 = 2013, UPOMP = 2005, UPOMP_2 = 2031,
			WEB = 2019, PAYPAL = 2036;

	public static boolean isUPOMP(int platformId) {
		return platformId == UPOMP || platformId == UPOMP_2;
	}

	public static boolean isWeChat(int platformId) {
		return platformId == WECHAT || platformId == WECHAT_2;
	}

	public static boolean isPayPal(int platformId) {
		return platformId == PAYPAL;
	}
}
