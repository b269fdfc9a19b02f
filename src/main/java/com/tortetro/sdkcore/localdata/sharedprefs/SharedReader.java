package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortetro.sdkcore.util.ImageUtils;

/** Reads the saved login data. */
public class SharedReader {
	private final SharedPreferences prefs = SharedStore.prefs();

	private String get(String key) {
		return prefs.getString(key, "");
	}

	public String getUid() {
		return get(SharedStore.UID);
	}

	public String getSessionId() {
		return get(SharedStore.SESSION_ID);
	}

	public String getAccount() {
		return get(SharedStore.ACCOUNT);
	}

	/** The account name as the user typed it. */
	public String getPlainAccount() {
		return get(SharedStore.ACCOUNT);
	}

	/** The name shown for the account: its alias, else the account name. */
	public String getShowAlias() {
		String alias = getAlias();
		return TextUtils.isEmpty(alias) ? getAccount() : alias;
	}

	public String getAlias() {
		return get(SharedStore.ALIAS);
	}

	public String getNickName() {
		return get(SharedStore.NICK_NAME);
	}

	public String getAid() {
		return get(SharedStore.AID);
	}

	public String getUuid() {
		return get(SharedStore.UUID);
	}

	public String getPhoneNumForImsiLogin() {
		return get(SharedStore.PHONE_IMSI);
	}

	public String getLogoutData() {
		return get(SharedStore.LOGOUT_DATA);
	}

	/** The stored (hashed) password of the current account. */
	public String getPassword() {
		return getPassword(getAccount());
	}

	/** The stored (hashed) password of {@code account}, or "". */
	public String getPassword(String account) {
		return TextUtils.isEmpty(account) ? "" : get(SharedStore.passwordKey(account));
	}

	public String getCertificationName() {
		return get(SharedStore.CERT_NAME);
	}

	public String getCertificationPasswd() {
		return get(SharedStore.CERT_ID);
	}

	public String getCertificationPhoneno() {
		return get(SharedStore.CERT_PHONE);
	}

	public Bitmap getHeadIcon() {
		String icon = get(SharedStore.HEAD_ICON);
		return TextUtils.isEmpty(icon) ? null : ImageUtils.getBitmapFromBase64(icon);
	}

	public int getRealNameState() {
		return prefs.getInt(SharedStore.REAL_NAME_STATE, 0);
	}

	public boolean getHasSetFloatPosition() {
		return prefs.getBoolean(SharedStore.FLOAT_POSITION, false);
	}

	public boolean getBoolAboutRandomReg() {
		return prefs.getBoolean(SharedStore.RANDOM_REG, false);
	}

	/** Whether the last login was a one-key (phone) login; {@code def} when none is recorded. */
	public boolean getIsOneKey(boolean def) {
		return prefs.getBoolean(SharedStore.ONE_KEY, def);
	}

	public boolean getIsImsiLogin() {
		return prefs.getBoolean(SharedStore.IMSI_LOGIN, false);
	}

	public boolean checkAccount() {
		return !TextUtils.isEmpty(getAccount());
	}

	public boolean checkPassword() {
		return !TextUtils.isEmpty(getPassword());
	}

	public boolean checkAid() {
		return !TextUtils.isEmpty(getAid());
	}

	public boolean checkUuid() {
		return !TextUtils.isEmpty(getUuid());
	}

	public boolean checkPhoneNumForImsiLogin() {
		return !TextUtils.isEmpty(getPhoneNumForImsiLogin());
	}
}
