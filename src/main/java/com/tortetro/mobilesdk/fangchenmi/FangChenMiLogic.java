package com.tortetro.mobilesdk.fangchenmi;

import android.app.Activity;
import android.text.TextUtils;

import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;

import org.json.JSONObject;

/**
 * The anti-addiction check after a login: the account service is asked for the logged-in account's
 * anti-addiction (real-name) data. Data on file passes; missing data fails with -2, which opens the
 * real-name form; anything else fails with the service's code.
 */
public class FangChenMiLogic {
	public static final int NEEDS_REAL_NAME = -2;
	static final int HAS_DATA = 13114, NO_DATA = 13113;

	public interface CallBack {
		void pass();

		void fail(int code, String message);
	}

	public static void check(Activity activity, final CallBack callBack) {
		String account = new SharedReader().getPlainAccount();
		if (TextUtils.isEmpty(account)) {
			callBack.pass();
			return;
		}
		AlbeDexManager.queryEPS(activity, account, new SnailSDK.Callback() {
			@Override
			public void onCallback(boolean ok, String body, String[] uris, String error) {
				try {
					JSONObject reply = new JSONObject(ok ? body : error);
					int code = ok ? reply.getInt("msgcode") : reply.getInt("errorcode");
					String message = ok ? reply.optString("message") : reply.optString("errormsg");
					if (ok && code == HAS_DATA) {
						callBack.pass();
					} else if (ok && (code == NO_DATA || code == 1)) {
						callBack.fail(NEEDS_REAL_NAME, message);
					} else {
						callBack.fail(code, message);
					}
				} catch (Exception e) {
					callBack.fail(-7, "服务器返回数据异常");
				}
			}
		});
	}
}
