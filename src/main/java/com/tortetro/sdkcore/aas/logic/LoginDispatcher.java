package com.tortetro.sdkcore.aas.logic;

import android.app.Activity;

import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkhttp.AsyncHttpClient;

import org.json.JSONObject;

/** Store-platform queries of the logged-in account. */
public class LoginDispatcher {
	static final String BALANCE_URL = SdkServerUtil.HOST + "/balance";
	private static final LoginDispatcher instance = new LoginDispatcher();

	public static LoginDispatcher getInstance() {
		return instance;
	}

	/** The account's balance and bound balance; code 0, 1008 for an expired session, -7, -16 or the server's code. */
	public void queryBalance(Activity activity, final QueryBalanceListener listener) {
		new AsyncHttpClient().get(BALANCE_URL, SdkServerUtil.loggedParams(), new JsonResponseHandler() {
			@Override
			void onReply(JSONObject reply) throws Exception {
				if (!ok(reply)) {
					return;
				}
				listener.onResult(0, reply.getInt("balance"), reply.getInt("bindBalance"));
			}

			@Override
			void onError(int code) {
				listener.onResult(code, 0, 0);
			}
		});
	}
}
