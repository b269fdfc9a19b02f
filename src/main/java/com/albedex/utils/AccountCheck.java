package com.albedex.utils;

import android.text.TextUtils;

import com.albedex.SnailSDK;

/** The rules for account names and passwords; each check gives "" or the error JSON of SnailSDK. */
public class AccountCheck {

	/** 4 to 16 letters, digits or underscores, starting with a letter. */
	public static String invalidAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			return SnailSDK.formatErrorMsgIsNull("账号");
		}
		if (!account.matches("^[A-Za-z][A-Za-z0-9_]{3,15}$")) {
			return SnailSDK.formatErrorMsg("-10001");
		}
		return "";
	}

	/** 6 to 16 characters without spaces, not the account name itself. */
	public static String invalidPwd(String account, String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return SnailSDK.formatErrorMsgIsNull("密码");
		}
		if (!pwd.matches("^\\S{6,16}$")) {
			return SnailSDK.formatErrorMsg("-10006");
		}
		if (account != null && pwd.equalsIgnoreCase(account)) {
			return SnailSDK.formatErrorMsg("-10007");
		}
		return "";
	}

	/** The new password's rules, and it must differ from the old one. */
	public static String invalidPwd(String account, String oldPwd, String newPwd) {
		String invalid = invalidPwd(account, newPwd);
		if (!invalid.equals("")) {
			return invalid;
		}
		if (newPwd.equals(oldPwd)) {
			return SnailSDK.formatErrorMsg("-10206");
		}
		return "";
	}
}
