package com.tortetro.sdkcore.login.account;

import android.app.Activity;

import com.albedex.AlbeDexManager;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.LoginReply;
import com.tortetro.sdkcore.model.AccountListCache;

import org.json.JSONObject;

/** Login by account and (hashed) password. */
public class AccountLoginRequest {
	/** The saved password no longer logs the saved account in: the account form is needed. */
	public static final int CACHE_REFUSED = -19;

	/** Logs in with the password's upper-case MD5; the account becomes the saved one. */
	public void login(Activity activity, final String account, final String pwdHash, final boolean isRandom,
			LoginCallbackListener listener) {
		login(activity, account, pwdHash, isRandom, listener, 0);
	}

	/** Logs the saved account in with its saved password. */
	public void loginFromCache(Activity activity, LoginCallbackListener listener) {
		SharedReader reader = new SharedReader();
		String account = reader.getAccount();
		login(activity, account, reader.getPassword(), AccountListCache.getInstance(activity).getIsRandom(account),
				listener, CACHE_REFUSED);
	}

	private void login(Activity activity, final String account, final String pwdHash, final boolean isRandom,
			LoginCallbackListener listener, int failCode) {
		AlbeDexManager.login(activity, account, pwdHash, Boolean.TRUE, new LoginReply(activity, listener, failCode) {
			@Override
			protected void save(SharedWriter writer, JSONObject reply) {
				writer.saveAccount(account);
				writer.savePassword(pwdHash);
				writer.saveBoolFromRandomReg(isRandom);
			}
		});
	}
}
