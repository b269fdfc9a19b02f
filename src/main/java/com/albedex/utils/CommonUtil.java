package com.albedex.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.albedex.SnailSDK;
import com.albedex.data.Account;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.cyrorel.os.MyEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/** Account-service helpers: the logged-in test, device ids and uuids, and the field validators. */
public class CommonUtil {
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,}$");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECKS = "10X98765432";

	/** Whether an account is logged in: DataCache holds one with an id and a session. */
	public static boolean isAlbeDex() {
		Account account = DataCache.getInstance().account;
		return account != null && account.aid != 0 && !TextUtils.isEmpty(account.sessionId);
	}

	/** The uuid this device logs in with: the one set at one-key login, else made from the device and account. */
	public static String getUUID(String account) {
		String loginUUID = SnailSDK.getLoginUUID();
		if (!TextUtils.isEmpty(loginUUID)) {
			return loginUUID;
		}
		return BillingEncode.MD5(getDeviceID() + (account == null ? "" : account.toLowerCase()));
	}

	/** A uuid made from the SIM (its IMSI), else from the device. */
	public static String getUUIDBySim() {
		String imsi = getIMSICode();
		return BillingEncode.MD5(TextUtils.isEmpty(imsi) ? getDeviceID() : imsi);
	}

	/** Where a login or register comes from: the channel, with the uuid when one is given. */
	public static String getFromValue(String uuid) {
		String channel = DataCache.getInstance().importParams.channelId;
		return TextUtils.isEmpty(uuid) ? channel : channel + "_" + uuid;
	}

	public static boolean isValidMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** A name of two or more Chinese characters. */
	public static boolean isChinese(String name) {
		return name != null && CHINESE.matcher(name).matches();
	}

	/** An 18-character resident ID number with a valid check character. */
	public static boolean isValidIdentity(String id) {
		if (id == null || !id.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** The device's Android id, or "" without a context. */
	public static String getDeviceID() {
		Context context = MyEngine.getEngine().getContext();
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The SIM's IMSI, or "" when there is none or it may not be read. */
	public static String getIMSICode() {
		try {
			Context context = MyEngine.getEngine().getContext();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** The stream's text, or "" when there is no stream or it can't be read. */
	public static String inputStream2String(InputStream in) {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
