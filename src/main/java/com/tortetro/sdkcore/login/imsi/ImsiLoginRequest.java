package com.tortetro.sdkcore.login.imsi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.utils.CommonUtil;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.LoginReply;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;

import org.json.JSONObject;

/**
 * One-key login by the phone: by the SIM the phone logged in with before, or, the first time, by an
 * uplink SMS from the phone to the service's number, which ties this device's uuid to the phone's
 * account.
 */
public class ImsiLoginRequest {
	/** The uplink SMS could not be sent. */
	public static final int SMS_NOT_SENT = -4;
	private static final int PRE_TRIES = 5;
	private static final long PRE_INTERVAL_MS = 2000;

	/** Logs in the account of the phone number that this SIM logged in with. */
	public void imsiLogin(Activity activity, final String phone, LoginCallbackListener listener) {
		AlbeDexManager.loginByIMSI(activity, phone, "", new LoginReply(activity, listener, UplinkLoginRequest.ONE_KEY_FAILED) {
			@Override
			protected void save(SharedWriter writer, JSONObject reply) throws Exception {
				writer.saveOneKeyLogin(reply.optString("account"), reply.getString("aid"), CommonUtil.getUUIDBySim(),
						phone, true);
			}
		});
	}

	/** Sends the uplink SMS from this phone, waits for the service to get it, then logs the phone's account in. */
	public void phoneNumLogin(final Activity activity, String mobile, final LoginCallbackListener listener) {
		AlbeDexManager.oneKeyLoginInit(activity, new SnailSDK.Callback() {
			@Override
			public void onCallback(boolean ok, String body, String[] uris, String error) {
				String gateway = null;
				try {
					gateway = ok ? new JSONObject(body).optString("mobile", null) : null;
				} catch (Exception e) {
					gateway = null;
				}
				if (gateway == null) {
					listener.end(0, UplinkLoginRequest.ONE_KEY_FAILED);
					return;
				}
				AlbeDexManager.oneKeyLoginSend(activity, gateway, new SnailSDK.Callback() {
					@Override
					public void onCallback(boolean sent, String body, String[] uris, String error) {
						if (sent) {
							waitForUplink(activity, listener, PRE_TRIES);
						} else {
							listener.end(0, SMS_NOT_SENT);
						}
					}
				});
			}
		});
	}

	private void waitForUplink(final Activity activity, final LoginCallbackListener listener, final int tries) {
		AlbeDexManager.oneKeyLoginPre(activity, new SnailSDK.Callback() {
			@Override
			public void onCallback(boolean ok, String body, String[] uris, String error) {
				String aid = null;
				try {
					JSONObject reply = new JSONObject(body);
					aid = reply.optInt("msgcode") == 1 ? reply.getString("aid") : null;
				} catch (Exception e) {
					aid = null;
				}
				if (aid != null) {
					new UplinkLoginRequest().oneKeyLogin(activity, aid, CommonUtil.getUUIDBySim(), listener);
				} else if (tries > 1) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							waitForUplink(activity, listener, tries - 1);
						}
					}, PRE_INTERVAL_MS);
				} else {
					listener.end(0, UplinkLoginRequest.ONE_KEY_FAILED);
				}
			}
		});
	}
}
