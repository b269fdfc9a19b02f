package com.snail.mobilesdk.core;

import android.content.Context;

/** The device services' context; null until the game's activity starts. */
public class MobileSDK {
	private static Context context;

	public static void init(Context context) {
		MobileSDK.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
