/*
 * Writes Android warnings; a null message is logged as the text "null".
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

public class LogTool {
	public static void w(String tag, String msg) {
		Log.w(tag, msg == null ? "null" : msg);
	}
}
