package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;

import com.albedex.AlbeDexManager;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.LoginReply;

import org.json.JSONObject;

/** One-key login by the account id and uuid that an earlier uplink SMS gave this device. */
public class UplinkLoginRequest {
	/** The one-key login was refused. */
	public static final int ONE_KEY_FAILED = -15;

	public void oneKeyLogin(Activity activity, final String aid, final String uuid, LoginCallbackListener listener) {
		int id;
		try {
			id = Integer.parseInt(aid);
		} catch (NumberFormatException e) {
			listener.end(0, ONE_KEY_FAILED);
			return;
		}
		AlbeDexManager.oneKeyLogin(activity, id, uuid, new LoginReply(activity, listener, ONE_KEY_FAILED) {
			@Override
			protected void save(SharedWriter writer, JSONObject reply) {
				writer.saveOneKeyLogin(reply.optString("account"), aid, uuid, null, false);
			}
		});
	}
}
