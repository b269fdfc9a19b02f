/*
 * Small helpers: dp to pixels, an image extension from a URL, checks of mail and mobile-number
 * format, and opening a link in a browser.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public class SnailTool {
	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Exactly eleven digits that begin with 1; spaces, dashes or a leading country code fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The image's extension with its dot, from the last path segment; ".png" when it has none. */
	public static String getImageSuffix(String url) {
		String path = url == null ? "" : Uri.parse(url).getLastPathSegment();
		int dot = path == null ? -1 : path.lastIndexOf('.');
		// The extension must be one to five letters or digits, so "file.tar-gz", a name without a
		// dot, or a URL without a path segment all fall back to .png.
		if (dot < 0 || !path.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			return ".png";
		}
		return path.substring(dot);
	}

	public static boolean isMailFormat(String text) {
		return text != null && MAIL.matcher(text).matches();
	}

	public static boolean isMobileFormat(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	public static void openExternalBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity start the browser.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
