package com.createorder;

import android.app.Activity;
import android.os.Bundle;

import com.albedex.SnailPayManager;
import com.albedex.SnailSDK;
import com.albedex.data.DataCache;

import org.json.JSONObject;

/**
 * Creates the game's orders on the order server (the account service's imprest server) and
 * reports them to the callback's "action.create.order".
 */
public class BillingService {
	public static final String ACTION_CREATE_ORDER = "action.create.order";

	/** Sends the orders to the sandbox of the order server. */
	public static void setSandBox(boolean sandbox) {
		DataCache.getInstance().isSandbox = sandbox;
	}

	public static void createThirdOrder(Activity activity, String accountId, String partnerId, String serverId,
			String price, Bundle extras, final BillingCallback callback) {
		SnailPayManager.createThirdOrder(activity, accountId, partnerId, serverId, price, extras, new SnailSDK.Callback() {
			@Override
			public void onCallback(boolean ok, String body, String[] uris, String error) {
				try {
					JSONObject reply = new JSONObject(ok ? body : error);
					int code = ok ? (reply.has("code") ? reply.getInt("code") : reply.getInt("msgcode"))
							: reply.getInt("errorcode");
					callback.deliver(ACTION_CREATE_ORDER, code,
							code == 1 ? new String[] { reply.getString("orderId") } : new String[0]);
				} catch (Exception e) {
					callback.deliver(ACTION_CREATE_ORDER, -7, new String[0]);
				}
			}
		});
	}
}
