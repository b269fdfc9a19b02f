package com.tortetro.sdkcore.login;

import android.app.Activity;

import com.albedex.SnailSDK;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.SnailUtil;

import org.json.JSONObject;

/**
 * The account service's answer to a login, for the login requests: a logged-in account's session is
 * saved, the request saves what else it knows, and the account's roles are fetched before the login
 * goes on; a refused login ends with its code, or with {@code failCode} when one is given.
 */
public abstract class LoginReply implements SnailSDK.Callback {
	private final Activity activity;
	private final LoginCallbackListener listener;
	private final int failCode;

	protected LoginReply(Activity activity, LoginCallbackListener listener, int failCode) {
		this.activity = activity;
		this.listener = listener;
		this.failCode = failCode;
	}

	/** Saves what the request knows of the account; the reply is the login's. */
	protected abstract void save(SharedWriter writer, JSONObject reply) throws Exception;

	@Override
	public void onCallback(boolean ok, String body, String[] uris, String error) {
		try {
			JSONObject reply = new JSONObject(ok ? body : error);
			int code = ok ? (reply.has("code") ? reply.getInt("code") : reply.getInt("msgcode")) : reply.getInt("errorcode");
			if (ok && code == 1) {
				SharedWriter writer = new SharedWriter();
				writer.saveLoginData(reply.getString("aid"), reply.getString("sessionId"), reply.optString("alias"),
						reply.optString("nickName"));
				save(writer, reply);
				SdkServerUtil.getRoleData(activity, listener);
				return;
			}
			SnailUtil.showToast(ok ? reply.optString("message") : reply.optString("errormsg"));
			listener.end(0, failCode != 0 ? failCode : code);
		} catch (Exception e) {
			listener.end(0, -7);
		}
	}
}
