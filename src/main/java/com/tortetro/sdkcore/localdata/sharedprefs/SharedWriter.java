package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.SharedPreferences;

import com.tortetro.sdkcore.model.AccountListCache;

/** Saves the login data. */
public class SharedWriter {
	private final SharedPreferences prefs = SharedStore.prefs();

	private void put(String key, String value) {
		prefs.edit().putString(key, value == null ? "" : value).commit();
	}

	/** The account of an account-and-password login: it becomes current and joins the device's list. */
	public void saveAccount(String account) {
		prefs.edit().putString(SharedStore.ACCOUNT, account).putBoolean(SharedStore.ONE_KEY, false).commit();
		AccountListCache.getInstance(null).addAccount(account, false);
	}

	/** The session of an account that has just logged in; its uid is its account id. */
	public void saveLoginData(String uid, String sessionId, String alias, String nickName) {
		prefs.edit().putString(SharedStore.UID, uid).putString(SharedStore.AID, uid).putString(SharedStore.SESSION_ID, sessionId)
				.putString(SharedStore.ALIAS, alias == null ? "" : alias)
				.putString(SharedStore.NICK_NAME, nickName == null ? "" : nickName).commit();
	}

	/** A one-key login: by the phone's SIM (imsi) or by the account id and uuid that an uplink SMS gave. */
	public void saveOneKeyLogin(String account, String aid, String uuid, String phone, boolean imsi) {
		prefs.edit().putString(SharedStore.ACCOUNT, account == null ? "" : account).putString(SharedStore.AID, aid)
				.putString(SharedStore.UUID, uuid == null ? "" : uuid).putString(SharedStore.PHONE_IMSI, phone == null ? "" : phone)
				.putBoolean(SharedStore.IMSI_LOGIN, imsi).putBoolean(SharedStore.ONE_KEY, true).commit();
	}

	public void saveAid(String aid) {
		put(SharedStore.AID, aid);
	}

	/** The (hashed) password of the current account. */
	public void savePassword(String password) {
		String account = prefs.getString(SharedStore.ACCOUNT, "");
		put(SharedStore.passwordKey(account), password);
	}

	/** Whether the current account was registered at random for the user. */
	public void saveBoolFromRandomReg(boolean random) {
		prefs.edit().putBoolean(SharedStore.RANDOM_REG, random).commit();
		String account = prefs.getString(SharedStore.ACCOUNT, "");
		if (account.length() > 0) {
			AccountListCache.getInstance(null).addAccount(account, random);
		}
	}

	public void saveAlias(String alias) {
		put(SharedStore.ALIAS, alias);
	}

	public void saveSsoSessionId(String ssoSessionId) {
		put(SharedStore.SSO_SESSION_ID, ssoSessionId);
	}

	public void saveCertificationNameAndPasswd(String name, String idNumber, String phone) {
		prefs.edit().putString(SharedStore.CERT_NAME, name).putString(SharedStore.CERT_ID, idNumber)
				.putString(SharedStore.CERT_PHONE, phone).commit();
	}

	public void saveRealNameState(int state) {
		prefs.edit().putInt(SharedStore.REAL_NAME_STATE, state).commit();
	}

	public void saveLogoutData(String data) {
		put(SharedStore.LOGOUT_DATA, data);
	}

	public void saveSetFloatPosTrue() {
		prefs.edit().putBoolean(SharedStore.FLOAT_POSITION, true).commit();
	}
}
