package com.tortetro.sdkcore.open;

/** Relays the end of the login and pay flows to the one listener set for each. */
public class MiscCallbackListener {
	private static LoginProcessListener loginListener;
	private static PayProcessListener payListener;

	public static void setOnLoginProcessListener(LoginProcessListener listener) {
		loginListener = listener;
	}

	public static void setOnPayProcessListener(PayProcessListener listener) {
		payListener = listener;
	}

	public static void finishLoginProcess(int code) {
		if (loginListener != null) {
			loginListener.finishLoginProcess(code);
		}
	}

	public static void finishPayProcess(int code) {
		if (payListener != null) {
			payListener.finishPayProcess(code);
		}
	}
}
