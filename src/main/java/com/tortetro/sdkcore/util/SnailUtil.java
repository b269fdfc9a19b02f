package com.tortetro.sdkcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tortetro.sdkcore.entry.SnailData;

import java.util.UUID;

/** Resource lookups by name in the app's package, toasts and device values. */
public class SnailUtil {
	private static final String TAG = "SnailUtil";

	/** The id of the resource {@code name} of {@code type} (id, layout, drawable, string, ...); 0 if there is none. */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	/** Shows a short toast on the main thread, from any thread. */
	public static void showToast(final String text) {
		final Context context = SnailData.getInstance().getContext();
		if (context == null || TextUtils.isEmpty(text)) {
			LogUtil.w(TAG, "toast not shown: " + text);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The error code that is appended to a message shown to the user. */
	public static String appendCode(int code) {
		return "(" + code + ")";
	}

	public static int dip2px(Context context, float dp) {
		return SnailTool.dip2px(context, dp);
	}

	/** A device id: the Android id, else one made once and kept; never null. */
	public static String getCIMEI(Context context) {
		String id = null;
		if (context != null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				SharedPreferences prefs = context.getSharedPreferences("snail_device", Context.MODE_PRIVATE);
				id = prefs.getString("imei", null);
				if (id == null) {
					id = UUID.randomUUID().toString().replace("-", "");
					prefs.edit().putString("imei", id).apply();
				}
			}
		}
		return id == null ? "" : id;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** The inflated layout, or null when it can't be inflated. */
	public static View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
		try {
			return inflater.inflate(layoutId, container, false);
		} catch (Exception e) {
			LogUtil.e(TAG, "inflate failed", e);
			return null;
		}
	}
}
