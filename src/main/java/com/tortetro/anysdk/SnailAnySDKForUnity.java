package com.tortetro.anysdk;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the game: each is a Unity message to the game object that the game named with
 * initGameObject. The arguments go as one text, joined by '|' (null as an empty part).
 */
public class SnailAnySDKForUnity {
	private static final SnailAnySDKForUnity instance = new SnailAnySDKForUnity();
	private static String gameObject = "";

	public static SnailAnySDKForUnity getInstance() {
		return instance;
	}

	public static void initGameMessageObject(String objectName) {
		gameObject = objectName == null ? "" : objectName;
	}

	public void callsendUnityMessage(String method, Object[] args) {
		StringBuilder message = new StringBuilder();
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) {
				message.append('|');
			}
			if (args[i] != null) {
				message.append(args[i]);
			}
		}
		UnityPlayer.UnitySendMessage(gameObject, method, message.toString());
	}

	public void onQrCodeCallback(String result) {
		callsendUnityMessage("onQrCodeCallback", new Object[] { result });
	}
}
