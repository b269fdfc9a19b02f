/*
 * Thin static wrappers over one private preference file, separate from the login file. Each call
 * opens the file by name, reads return the given default when a key is absent, and every save or
 * clear commits before returning.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Plain keyed values of the SDK, such as the gift pop-up counters. */
public class ShareUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("snail_sdk_share", Context.MODE_PRIVATE);
	}

	public static String read(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static int read(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void save(Context context, String key, String value) {
		// commit writes on the calling thread and returns whether it succeeded; that result is
		// dropped here.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void clear(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
