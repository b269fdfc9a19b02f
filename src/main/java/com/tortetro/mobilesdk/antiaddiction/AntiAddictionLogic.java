/*
 * Starts real-name verification: showAntiAddiction stores the listener, shows progress and queries
 * AlbeDexManager.queryEPS for the given pass code. msgcode 1 or 13113 opens the verification
 * screen, which later reports back through callbackAntiAddiction. Any other code, a failed request
 * or unparsable JSON reports FAILED immediately, and an empty pass code fails without sending any
 * request.
 */
package com.tortetro.mobilesdk.antiaddiction;

import android.app.Activity;
import android.text.TextUtils;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.open.OnAntiAddictionListener;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionLogic {
	final static int SUCCESSFUL = 0;
	final static int FAILED = 4;
	private static OnAntiAddictionListener mListener;

	private static void setAntiAddictionListener(OnAntiAddictionListener listener) {
		mListener = listener;
	}

	/**
	 * SUCCESSFUL calls onSuccess, while FAILED and every other code call onFailure with that code.
	 * The listener is cleared after every call, so each showAntiAddiction delivers at most one
	 * result and later calls without a new listener do nothing.
	 */
	public static void callbackAntiAddiction(int code, String msg) {

		if (null != mListener) {
			switch (code) {
			case SUCCESSFUL: {
				mListener.onSuccess();
				break;
			}
			case FAILED: {
				mListener.onFailure(code, msg);
				break;
			}
			default: {
				mListener.onFailure(code, msg);
			}
			}
		}
		mListener = null;
	}

	public static void showAntiAddiction(final Activity activity,
			final String snailPassCode, final boolean ableClose,
			OnAntiAddictionListener loginListener) {

		setAntiAddictionListener(loginListener);
		GameSDKServerUtil.showPro(activity);
		if (!TextUtils.isEmpty(snailPassCode)) {
			AlbeDexManager.queryEPS(activity, snailPassCode,
					new SnailSDK.Callback() {

						@Override
						public void onCallback(boolean isSuccess,
								String responseString,
								String[] notifyUriStrings, String errorString) {
							GameSDKServerUtil.cancelPro();
							try {
								if (isSuccess) {
									JSONObject jObject = (new JSONObject(
											responseString));
									int msgCode = jObject.getInt("msgcode");
									final String msg = jObject
											.getString("message");
									// 这两个返回码时打开实名认证界面
									if (msgCode == 1 || msgCode == 13113) {
										SnailMainActivity.actionAntiAddiction(
												activity, snailPassCode,
												ableClose);
									} else if (msgCode == 13114) {
										callbackAntiAddiction(
												AntiAddictionLogic.FAILED, msg);

									} else {
										LogUtil.d(
												"AntiAddictionLogic",
												msgCode + ":" + msg);
										callbackAntiAddiction(
												AntiAddictionLogic.FAILED, msg);
									}
								} else {

									// On transport failure the error string itself is parsed as
									// JSON to read errormsg; if it is not valid JSON, the catch
									// reports "无法连接服务器" instead.
									callbackAntiAddiction(
											AntiAddictionLogic.FAILED,
											(new JSONObject(errorString))
													.getString("errormsg"));
								}
							} catch (JSONException e) {
								LogUtil.e("TAG", e.getMessage(), e.getCause());
								callbackAntiAddiction(
										AntiAddictionLogic.FAILED, "无法连接服务器");
							}
						}
					});
		} else {
			// No request is made on this path, so the progress shown above is dismissed right
			// away.
			GameSDKServerUtil.cancelPro();
			SnailUtil.showToast("蜗牛通行证不能为空");
			callbackAntiAddiction(AntiAddictionLogic.FAILED, "账号不能为空！");
		}
	}
}
