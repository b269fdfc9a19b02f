/*
 * Wraps android.util.Log behind one process-wide switch: the debug, info and warn calls print only
 * when logShow is on, and the error calls print regardless.
 */
package com.tortetro.sdkcore.util;

import android.util.Log;

/** The SDK's log; quiet until {@link #setLogShow(boolean)} turns it on. Null messages are allowed. */
public class LogUtil {
	private static boolean logShow = false;

	public static void setLogShow(boolean show) {
		logShow = show;
	}

	private static String text(String msg) {
		// Turns a null message into the text "null" before it reaches Log.
		return msg == null ? "null" : msg;
	}

	public static void d(String tag, String msg) {
		if (logShow) {
			Log.d(tag, text(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logShow) {
			Log.d(tag, text(msg), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (logShow) {
			Log.i(tag, text(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (logShow) {
			Log.w(tag, text(msg));
		}
	}

	public static void w(String tag, Throwable tr) {
		if (logShow) {
			Log.w(tag, tr);
		}
	}

	/**
	 * Errors bypass the switch, so they still show when logging is never turned on.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, text(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, text(msg), tr);
	}
}
