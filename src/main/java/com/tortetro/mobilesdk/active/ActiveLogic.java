/*
 * Gates a game behind an activation code. check and getActiveInfo show a progress indicator and
 * ask AlbeDexManager about activation for the current platform app id. They then dismiss the
 * indicator and turn the JSON reply's msgcode into either pass(needActive) or fail on the caller's
 * CallBack. showActive stores an OnActiveListener in a static field and opens the activation
 * screen, which later reports its outcome through callbackActive. showActive must therefore run
 * first, or that outcome is silently dropped.
 */
package com.tortetro.mobilesdk.active;

import android.app.Activity;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.open.OnActiveListener;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public class ActiveLogic {
	public final static int CODE_SUCCESS = 0;
	public final static int CODE_FAIL = -1;
	private final static String TAG = "ActiveLogic";

	/**
	 * pass receives whether activation is still required; fail always gets CODE_FAIL plus either
	 * the server's message, the transport error string or a fixed parse-failure text.
	 */
	public interface CallBack {
		public void fail(int code, String response);

		public void pass(boolean isNeedActive);
	}

	/**
	 * One listener shared by the whole process; each showActive call replaces it and nothing here
	 * clears it, so callbackActive always reaches the most recently registered listener.
	 */
	private static OnActiveListener onActiveListener;

	private static void setActiveListener(OnActiveListener listener) {
		onActiveListener = listener;
	}

	/**
	 * Any code other than CODE_SUCCESS, not just CODE_FAIL, is forwarded to onFailure with that
	 * code unchanged.
	 */
	public static void callbackActive(int resultCode, String msg) {
		if (onActiveListener == null) {
			return;
		}
		if (resultCode != CODE_SUCCESS) {
			onActiveListener.onFailure(resultCode, msg);
		} else {
			onActiveListener.onSuccess();
		}
	}

	public static void check(Activity activity, final CallBack callBack) {
		GameSDKServerUtil.showPro(activity);
		checkActive(activity, new SnailSDK.Callback() {

			@Override
			public void onCallback(boolean isSuccess, String responseString,
					String[] notifyUriStrings, String errorString) {
				GameSDKServerUtil.cancelPro();
				LogUtil.e(TAG, "check responseString = " + responseString);
				if (!isSuccess) {
					callBack.fail(CODE_FAIL, errorString);
					return;
				}
				try {
					JSONObject obj = new JSONObject(responseString);
					int value = obj.getInt("msgcode");
					// msgcode 1 means activation is not needed and 10004 means it is required; any
					// other code fails with the reply's message field, and a missing field or
					// malformed JSON lands in the catch below.
					if (value == 1) {
						callBack.pass(false);

					} else if (value == 10004) {
						callBack.pass(true);
					} else {
						String msg = obj.getString("message");
						callBack.fail(CODE_FAIL, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callBack.fail(CODE_FAIL, "激活码检测解析失败");
				}

			}
		});
	}

	public static void getActiveInfo(Activity activity, final CallBack callBack) {
		GameSDKServerUtil.showPro(activity);
		activateQuery(activity, new SnailSDK.Callback() {

			@Override
			public void onCallback(boolean isSuccess, String responseString,
					String[] notifyUriStrings, String errorString) {
				GameSDKServerUtil.cancelPro();
				LogUtil.e(TAG, "getActiveInfo responseString = "
						+ responseString);
				if (!isSuccess) {
					callBack.fail(CODE_FAIL, errorString);
					return;
				}
				try {
					JSONObject obj = new JSONObject(responseString);
					int value = obj.getInt("msgcode");
					// The mapping differs from check: here 52003 yields pass(false) while 1 yields
					// pass(true).
					if (value == 52003) {
						callBack.pass(false);

					} else if (value == 1) {
						callBack.pass(true);
					} else {
						String msg = obj.getString("message");
						callBack.fail(CODE_FAIL, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callBack.fail(CODE_FAIL, "激活码信息查询解析失败");
				}

			}
		});
	}

	private static void checkActive(Activity context, SnailSDK.Callback callback) {
		// The platform app id is concatenated with an empty string only to pass it as a String
		// argument.
		AlbeDexManager.isGameOpenActive(context, SnailData.getInstance()
				.getPlatformAppId()
				+ "", SnailData.getInstance().getGameServerId(), callback);
	}

	private static void activateQuery(Activity context, SnailSDK.Callback callback) {
		AlbeDexManager.activateQuery(context, SnailData.getInstance()
				.getPlatformAppId()
				+ "", callback);

	}

	public static void showActive(Activity activity, OnActiveListener listener) {
		setActiveListener(listener);
		SnailMainActivity.actionActive(activity);
	}
}
