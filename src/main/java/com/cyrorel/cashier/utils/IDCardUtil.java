package com.cyrorel.cashier.utils;

/** Checks a resident ID number. */
public class IDCardUtil {
	/** "YES" for a valid 18-character number, else why not. */
	public static String IDCardValidate(String id) {
		return com.albedex.utils.CommonUtil.isValidIdentity(id) ? "YES" : "身份证号码无效";
	}
}
