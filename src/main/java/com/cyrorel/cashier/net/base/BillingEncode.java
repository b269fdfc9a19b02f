package com.cyrorel.cashier.net.base;

public class BillingEncode {
	/** The MD5 of the text's UTF-8 bytes, upper-case hex. */
	public static String MD5(String text) {
		return com.albedex.session.base.BillingEncode.MD5(text);
	}
}
