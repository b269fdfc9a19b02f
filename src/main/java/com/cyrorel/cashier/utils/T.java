/*
 * Toast helpers for the cashier; sandboxShow shows a short toast only while the cached sandbox
 * flag is set, and stays silent otherwise.
 */
package com.cyrorel.cashier.utils;

import android.content.Context;
import android.widget.Toast;

import com.cyrorel.cashier.data.DataCache;

/** The cashier's toasts. */
public class T {
	public static void shortShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shown only in the sandbox. */
	public static void sandboxShow(Context context, String text) {
		if (DataCache.getInstance().isSandbox) {
			shortShow(context, text);
		}
	}
}
