/*
 * Registers with the account service through the SDK's stored context and turns the reply into a
 * RegisterListener call.
 */
package com.tortetro.sdkcore.register;

import com.albedex.SnailRegisterManager;
import com.albedex.SnailSDK;
import com.tortetro.sdkcore.entry.SnailData;

import org.json.JSONObject;

/** Registers an account by name and password with the account service. */
public class AccountRegisterRequest {

	public void generalRegister(String account, String password, final RegisterListener listener) {
		SnailRegisterManager.register(SnailData.getInstance().getContext(), account, password, new SnailSDK.Callback() {
			@Override
			public void onCallback(boolean ok, String body, String[] uris, String error) {
				try {
					// A failed call carries its JSON in the error text, read by errorcode and
					// errormsg; a delivered reply is read by code and message, and only code 1 is
					// success.
					JSONObject reply = new JSONObject(ok ? body : error);
					if (ok && reply.optInt("code") == 1) {
						listener.onSuccess();
					} else if (ok) {
						listener.onFailure(reply.optInt("code"), reply.optString("message"));
					} else {
						listener.onFailure(reply.optInt("errorcode"), reply.optString("errormsg"));
					}
				} catch (Exception e) {
					// JSON that can't be parsed ends as code -7 with a fixed message.
					listener.onFailure(-7, "服务器返回数据异常");
				}
			}
		});
	}
}
