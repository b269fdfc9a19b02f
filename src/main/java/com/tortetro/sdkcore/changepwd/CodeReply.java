package com.tortetro.sdkcore.changepwd;

import com.albedex.SnailSDK;
import com.tortetro.sdkcore.util.SnailUtil;

import org.json.JSONObject;

/** An account-service answer for the password screens: 0 when it succeeded, else its code, with its message shown. */
public abstract class CodeReply implements SnailSDK.Callback {

	protected abstract void result(int code);

	@Override
	public void onCallback(boolean ok, String body, String[] uris, String error) {
		int code;
		try {
			JSONObject reply = new JSONObject(ok ? body : error);
			code = ok ? (reply.has("code") ? reply.getInt("code") : reply.getInt("msgcode")) : reply.getInt("errorcode");
			if (ok && code == 1) {
				result(0);
				return;
			}
			SnailUtil.showToast(ok ? reply.optString("message") : reply.optString("errormsg"));
		} catch (Exception e) {
			code = -7;
		}
		result(code == 0 ? -7 : code);
	}
}
