package com.tortetro.mobilesdk.process;

import android.content.Context;

/** Which apps the memory overlay may offer to stop: any but this app and the important ones. */
public class JudgeKill {
	public static boolean iskill(String packageName, Context context) {
		return packageName != null && !packageName.equals(context.getPackageName())
				&& !ImportPreference.isImportant(packageName);
	}
}
