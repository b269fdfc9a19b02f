/*
 * Stand-in for the Unity engine's player (the engine is not part of this project): the view the
 * game runs in, the current activity, the player settings and UnitySendMessage, which here prints
 * each message so that a run shows what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity)
			currentActivity = (Activity) context;
	}

	/** The player settings; empty here, so every setting has its default. */
	public Bundle getSettings() {
		return settings;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
	}
}
