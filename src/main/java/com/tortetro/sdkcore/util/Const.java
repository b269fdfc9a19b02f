package com.tortetro.sdkcore.util;

public class Const {
	/** Length of the short password shown in the login field; the login screen lowers it for shorter ones. */
	public static int PWD_SHOW_LENGTH = 8;
}
