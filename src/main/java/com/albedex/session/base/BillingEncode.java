package com.albedex.session.base;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class BillingEncode {

	/** The MD5 of the text's UTF-8 bytes, upper-case hex. */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The value percent-encoded in the charset; "" for null. */
	public static String enCode(String value, String charset) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, charset);
		} catch (Exception e) {
			return value;
		}
	}
}
