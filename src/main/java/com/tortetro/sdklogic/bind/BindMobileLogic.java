package com.tortetro.sdklogic.bind;

import android.text.TextUtils;

import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdklogic.open.listener.OnBindMobileListener;
import com.tortetro.sdklogic.open.listener.OnGetBindMobileNumListener;
import com.tortetro.sdklogic.open.listener.OnGetMobileCodeListener;

import org.json.JSONObject;

/**
 * Binding a phone to the logged-in account, for the bind screen: the phone bound now, a code to the
 * new phone, and the bind with that code. Failures give 3 (no phone bound), 10 (not logged in or
 * the session is gone, the screen closes) or the service's code, with the message to show.
 */
public class BindMobileLogic {
	static final int NOT_BOUND = 3, SESSION_GONE = 10;

	/** Calls on with the reply's JSON when the service answered 1; else with a failure code and message. */
	private abstract static class Reply implements SnailSDK.Callback {
		abstract void ok(JSONObject reply) throws Exception;

		abstract void failed(int code, String message);

		@Override
		public void onCallback(boolean ok, String body, String[] uris, String error) {
			try {
				JSONObject reply = new JSONObject(ok ? body : error);
				if (!ok) {
					int code = reply.optInt("errorcode");
					failed(code == -10000 ? SESSION_GONE : code, reply.optString("errormsg"));
					return;
				}
				int code = reply.has("msgcode") ? reply.getInt("msgcode") : reply.optInt("code");
				if (code == 1) {
					ok(reply);
				} else {
					failed(code == 1008 ? SESSION_GONE : code, reply.optString("message"));
				}
			} catch (Exception e) {
				failed(-7, "服务器返回数据异常");
			}
		}
	}

	public static void getBindMobileNum(final OnGetBindMobileNumListener listener) {
		AlbeDexManager.requestBindInfo(SnailData.getInstance().getContext(), new Reply() {
			@Override
			void ok(JSONObject reply) throws Exception {
				String mobile = reply.getJSONObject("info").optString("mobile");
				if (TextUtils.isEmpty(mobile)) {
					listener.onFailure(NOT_BOUND, "");
				} else {
					listener.onBind(mobile);
				}
			}

			@Override
			void failed(int code, String message) {
				listener.onFailure(code, message);
			}
		});
	}

	public static void getMobileCode(String mobile, final OnGetMobileCodeListener listener) {
		AlbeDexManager.requestSMSForBindPhone(SnailData.getInstance().getContext(), mobile, new Reply() {
			@Override
			void ok(JSONObject reply) {
				listener.onSuccess();
			}

			@Override
			void failed(int code, String message) {
				listener.onFailure(code, message);
			}
		});
	}

	public static void bindMobile(String mobile, String code, final OnBindMobileListener listener) {
		AlbeDexManager.bindPhoneBySMS(SnailData.getInstance().getContext(), mobile, code, new Reply() {
			@Override
			void ok(JSONObject reply) {
				listener.onSuccess();
			}

			@Override
			void failed(int code, String message) {
				listener.onFailure(code, message);
			}
		});
	}
}
