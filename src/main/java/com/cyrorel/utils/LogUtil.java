package com.cyrorel.utils;

import android.util.Log;

/** The account and cashier layer's log. */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg == null ? "null" : msg);
	}
}
