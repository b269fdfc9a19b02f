package com.tortetro.anysdklib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetro.anysdklib.base.AnySDK;

/** The channel's settings: the application's meta-data, and the debug switch. */
public class AnySDKUtil {
	private static final String APP_ID = "SNAIL_APP_ID";
	private static final String APP_KEY = "SNAIL_APP_KEY";
	private static boolean debugMode;

	/** The meta-data value of {@code key} as {@code type} (Integer or String), or null when it is absent. */
	public static <T> T getMetaData(String key, Class<T> type) {
		Object value = null;
		try {
			Context context = AnySDK.getActivity();
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			value = meta == null ? null : meta.get(key);
		} catch (Exception e) {
			LogTool.w("AnySDKUtil", "meta-data " + key + ": " + e);
		}
		if (value == null) {
			return null;
		}
		if (type == Integer.class && !(value instanceof Integer)) {
			value = Integer.valueOf(value.toString().trim());
		} else if (type == String.class) {
			value = value.toString();
		}
		return type.cast(value);
	}

	public static <T> T getAPPId(Class<T> type) {
		return getMetaData(APP_ID, type);
	}

	public static <T> T getAPPKey(Class<T> type) {
		return getMetaData(APP_KEY, type);
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}
}
