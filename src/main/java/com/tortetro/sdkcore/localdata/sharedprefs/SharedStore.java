package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortetro.sdkcore.entry.SnailData;

import java.util.Locale;

/** The preference file that SharedReader, SharedWriter, SharedDeleter and AccountListCache share. */
final class SharedStore {
	static final String FILE = "snail_sdk_login";
	static final String UID = "uid", SESSION_ID = "sessionId", ACCOUNT = "account",
			ALIAS = "alias", NICK_NAME = "nickName", AID = "aid", UUID = "uuid", PHONE_IMSI = "phoneNumForImsiLogin",
			PASSWORD = "password", RANDOM_REG = "randomReg", ONE_KEY = "isOneKey", IMSI_LOGIN = "isImsiLogin",
			SSO_SESSION_ID = "ssoSessionId", LOGOUT_DATA = "logoutData", HEAD_ICON = "headIcon",
			REAL_NAME_STATE = "realNameState", FLOAT_POSITION = "hasSetFloatPosition", CERT_NAME = "certName",
			CERT_ID = "certId", CERT_PHONE = "certPhone";

	private SharedStore() {
	}

	static SharedPreferences prefs() {
		return prefs(SnailData.getInstance().getContext());
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** The key of an account's stored password: by the name as the login field shows it. */
	static String passwordKey(String account) {
		return PASSWORD + "_" + account.trim().toLowerCase(Locale.ROOT);
	}
}
