/*
 * Stand-in for the social-share service (outside this project): it records and prints what it was
 * asked to share instead of opening a share sheet.
 */
package com.snail.share;

import android.app.Activity;

public class SnailShare {
	private static final SnailShare instance = new SnailShare();
	private ShareInfo lastShared;

	public static SnailShare getInstance() {
		return instance;
	}

	public void ShowSnailShareView(Activity activity, ShareInfo info) {
		lastShared = info;
		System.out.println("[share] " + info);
	}

	/** What was shared last, or null. */
	public ShareInfo getLastShared() {
		return lastShared;
	}
}
