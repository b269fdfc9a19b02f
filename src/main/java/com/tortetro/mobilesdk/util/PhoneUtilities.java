package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

/** Device facts that web pages of the SDK ask for. */
public class PhoneUtilities {

	/** The device's maker, model and Android version, as JSON. */
	public static String getDeviceInfo(Activity activity) {
		try {
			return new JSONObject().put("brand", Build.BRAND).put("model", Build.MODEL)
					.put("osVersion", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT).toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	/** "wifi", "mobile", another network's type name, or "none". */
	public static String getNetType(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return info.getTypeName().toLowerCase();
	}
}
