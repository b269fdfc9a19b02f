package com.tortetro.sdkcore.aas.logic;

import android.content.Context;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The SDK's usage statistics: how long logins took, and when a session started and ended. */
public class SnailLog {
	private static final String TAG = "SnailLog";
	static final String URL = "https://api.gamestore.example/store/platform/sdk/stat/collect";

	/** When the login screen opened, ms; 0 when no login is being timed. */
	public static long loginStartTime = 0;
	/** When the game session started, ms. */
	public static long usedStartTime = 0;
	/** Whether errors are sent too (from the SDK configuration). */
	public static boolean needCollectError = false;

	private static void send(String event, RequestParams params) {
		params.put("cEvent", event);
		params.put("nAppId", String.valueOf(SnailData.getInstance().getAppId()));
		LogUtil.d(TAG, event + " " + params);
		new AsyncHttpClient().post(URL, params, new AsyncHttpResponseHandler());
	}

	/** A login that took {@code ms} and ended with {@code code}. */
	public static void collectLogin(Context context, long ms, int code) {
		RequestParams params = new RequestParams();
		params.put("iCostTime", String.valueOf(ms));
		params.put("iCode", String.valueOf(code));
		send("login", params);
	}

	/** The account leaving the game. */
	public static void collectOut(Context context, int appId, String sessionId, String uid) {
		RequestParams params = new RequestParams();
		params.put("nUserId", uid);
		params.put("cIdentity", sessionId);
		send("out", params);
	}

	/** A session of {@code seconds} that ended with a logout. */
	public static void collectLogout(Context context, long seconds) {
		RequestParams params = new RequestParams();
		params.put("iUsedTime", String.valueOf(seconds));
		send("logout", params);
	}
}
