package com.albedex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.snail.CommonLogoutSession;
import com.albedex.session.snail.SSOGetTGTBySidSession;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the account managers share: the context they work in, the error JSON
 * {@code {"errorcode":<int>,"errormsg":"..."}} of a call that stops before its request, and the
 * request itself, sent off the main thread with its result handed to the callback on the main thread.
 */
public class SnailSDK {
	private static final String TAG = "@SnailSDK";
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Map<String, String> ERRORS = new HashMap<String, String>();
	private static String loginUUID;

	static {
		ERRORS.put("-10000", "用户未登录");
		ERRORS.put("-10001", "账号须为4-16位字母、数字或下划线，以字母开头");
		ERRORS.put("-10002", "手机号格式不正确");
		ERRORS.put("-10003", "邮箱格式不正确");
		ERRORS.put("-10004", "姓名须为中文");
		ERRORS.put("-10005", "身份证号格式不正确");
		ERRORS.put("-10006", "密码须为6-16位字符，不含空格");
		ERRORS.put("-10007", "密码不能与账号相同");
		ERRORS.put("-10100", "网络连接失败，请稍后再试");
		ERRORS.put("-10206", "新密码不能与旧密码相同");
	}

	/** The result of a call: the reply body when the server answered, else the error JSON. */
	public interface Callback {
		void onCallback(boolean isSuccess, String responseString, String[] notifyUriStrings, String errorString);
	}

	/** Takes the caller's context; false (and no call) only without one. */
	protected static boolean initContext(Context context) {
		if (context == null) {
			return false;
		}
		MyEngine.getEngine().setContext(context);
		DataCache.getInstance().hostParams.apply();
		return true;
	}

	public static String formatErrorMsg(String code) {
		String msg = ERRORS.get(code);
		return error(Integer.parseInt(code), msg == null ? "未知错误" : msg);
	}

	/** The error of an empty required field, named by its label. */
	public static String formatErrorMsgIsNull(String label) {
		return error(-10008, label + "不能为空");
	}

	private static String error(int code, String msg) {
		try {
			return new JSONObject().put("errorcode", code).put("errormsg", msg).toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	protected static void setLoginUUID(String uuid) {
		loginUUID = uuid;
	}

	public static String getLoginUUID() {
		return loginUUID;
	}

	/**
	 * Sends the session and reports to the callback on the main thread. The tag says what the reply
	 * also does here: 1001 a logout (the local account is cleared), 1004 a sign-on ticket (kept in
	 * the account), 1005 a register name (kept for the register call). A reply that logs an account
	 * in makes it the current account.
	 */
	protected static void cyrorelHttpRequest(Context context, final Callback callback, final HttpSession session,
			final int tag) {
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean ok = session.execute();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							if (callback != null) {
								callback.onCallback(false, null, null, formatErrorMsg("-10100"));
							}
							return;
						}
						String body = (String) session.getResponseData();
						try {
							handleReply(session, body, tag);
						} catch (Exception e) {
							LogUtil.d(TAG, "reply not handled: " + e);
						}
						if (callback != null) {
							callback.onCallback(true, body, null, null);
						}
					}
				});
			}
		});
	}

	private static void handleReply(HttpSession session, String body, int tag) throws Exception {
		if (tag == 1001) {
			CommonLogoutSession.refreshData(body);
			return;
		}
		if (tag == 1004) {
			SSOGetTGTBySidSession.getTGT(body);
			SSOGetTGTBySidSession.getSessionId(session);
			return;
		}
		JSONObject json = new JSONObject(body);
		int code = json.has("code") ? json.optInt("code") : json.optInt("msgcode");
		if (code != 1) {
			return;
		}
		if (tag == 1005) {
			DataCache.getInstance().randomRegisterName = json.optString("account", null);
		} else if (json.has("aid") && !TextUtils.isEmpty(json.optString("sessionId"))) {
			Account account = new Account();
			account.aid = json.getInt("aid");
			account.account = json.optString("account", null);
			account.alias = json.optString("alias", null);
			account.sessionId = json.getString("sessionId");
			DataCache.getInstance().account = account;
			AccountManager.setCurrentAccount(account);
		}
	}
}
