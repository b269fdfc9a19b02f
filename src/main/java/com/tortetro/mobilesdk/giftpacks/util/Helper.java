/*
 * Scales dp by the screen density and truncates: 3 dp at density 1.5 gives 4 pixels.
 */
package com.tortetro.mobilesdk.giftpacks.util;

import android.content.Context;

public class Helper {
	/** Density-independent pixels to pixels, truncated. */
	public static int dpToPx(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
