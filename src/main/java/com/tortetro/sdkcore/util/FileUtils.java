/*
 * Turns a Uri into a file path: a file Uri gives its own path, and a content Uri is looked up in
 * the data column through the content resolver.
 */
package com.tortetro.sdkcore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/** The file path behind a file or content Uri, or null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			try {
				// Any query failure is logged and ends as null; the finally block closes the
				// cursor, even after the early return.
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				LogUtil.w("FileUtils", e);
			}
		}
		return null;
	}
}
