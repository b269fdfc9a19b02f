package com.tortetro.sdkcore.sms;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tortetro.sdkcore.util.LogUtil;

/** The receiver that SMS login listens with while it waits for its reply. */
public class SnailSms {
	private static Context receiverContext;
	private static BroadcastReceiver loginSmsReceiver;

	/** Registers the receiver of the SMS-login reply, in place of any earlier one. */
	public static void regLoginSmsReceiver(Context context, BroadcastReceiver receiver, android.content.IntentFilter filter) {
		unRegLoginSmsReceiver();
		receiverContext = context.getApplicationContext();
		loginSmsReceiver = receiver;
		receiverContext.registerReceiver(receiver, filter);
	}

	/** Unregisters it; nothing happens when none is registered. */
	public static void unRegLoginSmsReceiver() {
		if (loginSmsReceiver == null)
			return;
		try {
			receiverContext.unregisterReceiver(loginSmsReceiver);
		} catch (IllegalArgumentException e) {
			LogUtil.w("SnailSms", e);
		}
		loginSmsReceiver = null;
		receiverContext = null;
	}
}
