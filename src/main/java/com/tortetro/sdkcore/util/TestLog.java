package com.tortetro.sdkcore.util;

/** Trace log of the SDK's flows; it follows LogUtil's switch. */
public class TestLog {
	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		LogUtil.w(tag, msg);
	}
}
