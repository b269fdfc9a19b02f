package com.tortetro.sdkcore.sms;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tortetro.sdkcore.util.LogUtil;

/** The receiver that SMS login listens with while it waits for its reply. */
public class SnailSms {
	private static Context receiverContext;
	private static BroadcastReceiver loginSmsReceiver;

	/** Unregisters it; nothing happens when none is registered. */
	public static void unRegLoginSmsReceiver() {
		if (loginSmsReceiver == null) {
			return;
		}
		try {
			receiverContext.unregisterReceiver(loginSmsReceiver);
		} catch (IllegalArgumentException e) {
			LogUtil.w("SnailSms", e);
		}
		loginSmsReceiver = null;
		receiverContext = null;
	}
}
