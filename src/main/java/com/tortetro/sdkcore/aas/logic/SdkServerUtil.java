package com.tortetro.sdkcore.aas.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.albedex.AlbeDexManager;
import com.albedex.SnailRegisterManager;
import com.albedex.SnailSDK;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.tortetro.sdkcore.aas.model.LoginRole;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedDeleter;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.open.OnActiveResultListener;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.util.MD5;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The store platform's side of login: random register, the account's game roles and their
 * identities, the game login that ends the login flow, the activation state, feedback and logout.
 */
public class SdkServerUtil {
	static final String HOST = "https://api.gamestore.example/store/platform/sdk/user";
	static final String ROLE_URL = HOST + "/role";
	static final String ROLE_IDENTITY_URL = HOST + "/role/identity";
	static final String GAME_LOGIN_URL = HOST + "/login";
	static final String FEEDBACK_URL = HOST + "/feedback";
	private static final String PLATFORM_ID = "1";

	/** The logged-in account's parameters of every store-platform request. */
	static RequestParams loggedParams() {
		SharedReader reader = new SharedReader();
		RequestParams params = new RequestParams();
		params.put("nUserId", reader.getUid());
		params.put("cIdentity", reader.getSessionId());
		params.put("nAppId", String.valueOf(SnailData.getInstance().getAppId()));
		return params;
	}

	/** Registers an account with a generated name and password, then logs it in. */
	public static void randomRegister(final Activity activity, final LoginCallbackListener listener) {
		SnailRegisterManager.registerByRandom(activity, DataCache.getInstance().importParams.gameId,
				new SnailSDK.Callback() {
					@Override
					public void onCallback(boolean ok, String body, String[] uris, String error) {
						try {
							JSONObject reply = new JSONObject(ok ? body : error);
							if (ok && reply.optInt("code") == 1) {
								new AccountLoginRequest().login(activity, reply.getString("account"),
										MD5.encrypt(reply.getString("pwd")).toUpperCase(), true, listener);
								return;
							}
							SnailUtil.showToast(ok ? reply.optString("message") : reply.optString("errormsg"));
							listener.end(2, ok ? reply.optInt("code") : reply.optInt("errorcode"));
						} catch (Exception e) {
							listener.end(2, JsonResponseHandler.PARSE_ERROR);
						}
					}
				});
	}

	/** Whether the logged-in account still needs an activation code for the game. */
	public static void getActiveState(final OnActiveResultListener listener) {
		AlbeDexManager.activateQuery(SnailData.getInstance().getContext(), DataCache.getInstance().importParams.gameId,
				new SnailSDK.Callback() {
					@Override
					public void onCallback(boolean ok, String body, String[] uris, String error) {
						int code = 0;
						try {
							code = ok ? new JSONObject(body).optInt("msgcode") : 0;
						} catch (Exception e) {
							code = 0;
						}
						if (code == 1) {
							listener.unwantedActive();
						} else {
							listener.needActive();
						}
					}
				});
	}

	/** Fetches the account's roles into LoginRole, then forwardTo(); end(0, code) when it fails. */
	public static void getRoleData(Activity activity, final LoginCallbackListener listener) {
		RequestParams params = loggedParams();
		params.put("deviceId", PhoneUtil.getMobileUUID(activity));
		params.put("vendor", Build.MANUFACTURER);
		params.put("channelId", getChannel());
		params.put("prodVersion", SnailUtil.getAppVersion(activity));
		new AsyncHttpClient().post(ROLE_URL, params, new JsonResponseHandler() {
			@Override
			void onReply(JSONObject reply) throws Exception {
				if (!ok(reply)) {
					return;
				}
				JSONArray list = reply.optJSONArray("list");
				@SuppressWarnings("unchecked")
				HashMap<String, String>[] roles = new HashMap[list == null ? 0 : list.length()];
				for (int i = 0; i < roles.length; i++) {
					JSONObject item = list.getJSONObject(i);
					roles[i] = new HashMap<String, String>();
					for (Iterator<String> keys = item.keys(); keys.hasNext();) {
						String key = keys.next();
						roles[i].put(key, item.getString(key));
					}
				}
				LoginRole.getInstance().setRoleMap(roles);
				listener.forwardTo();
			}

			@Override
			void onError(int code) {
				listener.end(0, code);
			}
		});
	}

	/** The identity of a role to log into the game with: 0 and the identity, or a code and null. */
	public static void getRoleIdentity(String nRoleUserId, final RoleIdentityListener listener) {
		RequestParams params = loggedParams();
		params.put("nRoleUserId", nRoleUserId);
		new AsyncHttpClient().post(ROLE_IDENTITY_URL, params, new JsonResponseHandler() {
			@Override
			void onReply(JSONObject reply) throws Exception {
				if (!ok(reply)) {
					return;
				}
				JSONArray array = reply.getJSONArray("identity");
				String[] identity = new String[array.length()];
				for (int i = 0; i < identity.length; i++) {
					identity[i] = array.getString(i);
				}
				listener.result(0, identity);
			}

			@Override
			void onError(int code) {
				listener.result(code, null);
			}
		});
	}

	/** Logs into the game with the chosen role; a non-zero code ends the login with it. */
	public static void gameLoginByTeam(int code, String[] identity, Context context) {
		if (code != 0) {
			MiscCallbackListener.finishLoginProcess(code);
			return;
		}
		gameLogin(identity == null ? "" : TextUtils.join(",", identity));
	}

	/** Logs into the game without a chosen role. */
	public static void gameLoginDefault(Context context) {
		gameLogin("");
	}

	/** The last step of a login: the game session starts and the login process ends with 0, or with the failure code. */
	private static void gameLogin(String identity) {
		RequestParams params = loggedParams();
		params.put("cIdentityList", identity);
		new AsyncHttpClient().post(GAME_LOGIN_URL, params, new JsonResponseHandler() {
			@Override
			void onReply(JSONObject reply) throws Exception {
				if (!ok(reply)) {
					SnailUtil.showToast(reply.optString("msg"));
					return;
				}
				SharedReader reader = new SharedReader();
				SnailData.getInstance().setLogin(reader.getUid(), reader.getSessionId());
				SnailLog.usedStartTime = System.currentTimeMillis();
				MiscCallbackListener.finishLoginProcess(0);
			}

			@Override
			void onError(int code) {
				MiscCallbackListener.finishLoginProcess(code);
			}
		});
	}

	/** Sends the user's feedback: 0 sent, -7 or -16, or the server's code. */
	public static void feedBack(String title, String content, final SnailOrdinaryListener listener) {
		RequestParams params = loggedParams();
		params.put("sTitle", title);
		params.put("sContent", content);
		new AsyncHttpClient().post(FEEDBACK_URL, params, new JsonResponseHandler() {
			@Override
			void onReply(JSONObject reply) throws Exception {
				listener.result(reply.getInt("code"));
			}

			@Override
			void onError(int code) {
				listener.result(code);
			}
		});
	}

	/** Ends the account's session on the server and forgets it here. */
	public static void logout() {
		Context context = SnailData.getInstance().getContext();
		if (context != null && AccountManager.getCurrentAccount().aid != 0) {
			AlbeDexManager.logout(context, null);
		}
		new SharedDeleter().clearLoginData();
		SnailData.getInstance().setLogin("", "");
		LoginRole.getInstance().setRoleMap(null);
	}

	public static String getPlatformId() {
		return PLATFORM_ID;
	}

	/** The channel the account service knows the game by. */
	public static String getChannel() {
		return DataCache.getInstance().importParams.channelId;
	}

	/** The channel name the app was built for, or "". */
	public static String getAppChannel(Context context) {
		try {
			Object name = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.get("SNAIL_CHANNEL_NAME");
			return name == null ? "" : name.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
