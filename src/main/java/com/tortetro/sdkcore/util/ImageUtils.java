/*
 * Fetches, stores and converts pictures. downloadPic fetches bytes asynchronously and reports them
 * through DownLoadPicListener, while saveImageInCache and the Base64 pair convert bitmaps.
 * getImageFromPath shrinks a chosen file in three steps: power-of-two subsampling while decoding,
 * exact scaling, then lower JPEG quality, before it writes the result under a name taken from the
 * time.
 */
package com.tortetro.sdkcore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Picture download, cache and conversions. */
public class ImageUtils {
	private static final String TAG = "ImageUtils";

	/** A picture scaled from a chosen file and saved as a new file. */
	public static class ImageModel {
		private final String newPath;

		ImageModel(String newPath) {
			this.newPath = newPath;
		}

		public String getNewPath() {
			return newPath;
		}
	}

	/** Downloads the picture at {@code url} through the SDK's HTTP client and hands its bytes on. */
	public static void downloadPic(String url, final DownLoadPicListener listener) {
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// An empty body with a success status is still reported as an error, with the HTTP
				// status as its code.
				if (responseBody == null || responseBody.length == 0) {
					listener.result(statusCode, "empty picture");
				} else {
					listener.result(responseBody);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A null error gets a fixed text in place of its message.
				listener.result(statusCode, error == null ? "download failed" : error.getMessage());
			}
		});
	}

	/** Writes the bitmap to {@code getCacheDir()/name+suffix}; true when written. */
	public static boolean saveImageInCache(Context context, Bitmap bitmap, String name, String suffix) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(context.getCacheDir(), name + suffix);
		// Only a .png suffix, in any case, gives PNG; any other suffix is written as JPEG under
		// that name.
		Bitmap.CompressFormat format = ".png".equalsIgnoreCase(suffix) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The quality of 100 has no effect for PNG, which is lossless; the result is
				// whether compress succeeded.
				return bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.w(TAG, e);
			return false;
		}
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP gives the text as one line, and the DEFAULT decoding below accepts that form.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap getBitmapFromBase64(String text) {
		try {
			byte[] bytes = Base64.decode(text, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			// Bad Base64 throws and ends as null; bytes that are no image give null from
			// decodeByteArray.
			return null;
		}
	}

	/**
	 * Scales the picture at {@code path} to fit {@code width} x {@code height} (0: no bound), lowers
	 * the JPEG quality until it is at most {@code size} KB (0: no bound) and saves it in
	 * {@code saveDir}; null when it can't be read.
	 */
	public static ImageModel getImageFromPath(String path, int width, int height, int size, String saveDir) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// The bounds-only decode reads the size without loading pixels; a file that isn't a
		// readable image leaves no positive size.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size while the next halving is still at least the bound: for
		// 4000x3000 with width 1000, 4000/2 and 4000/4 reach 1000 but 4000/8 does not, so
		// inSampleSize is 4 and the decode is 1000x750.
		while ((width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width)
				|| (height > 0 && bounds.outHeight / (options.inSampleSize * 2) >= height)) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The exact scale keeps the tighter bound and never enlarges: a 1000x750 decode with
		// bounds 800x800 gets 0.8 and becomes 800x600, and Math.max keeps each side at least one
		// pixel.
		float scale = 1f;
		if (width > 0 && bitmap.getWidth() > width) {
			scale = Math.min(scale, (float) width / bitmap.getWidth());
		}
		if (height > 0 && bitmap.getHeight() > height) {
			scale = Math.min(scale, (float) height / bitmap.getHeight());
		}
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		int quality = 100;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Steps quality down by 10 until the bytes fit within size KB, and stops at 10 even if
		// they still don't fit: with size 100, a 150000-byte result at quality 100 is tried again
		// at 90, then 80.
		while (size > 0 && out.size() > size * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File dir = new File(saveDir);
		dir.mkdirs();
		// The name comes from the current millisecond time and ends in .jpg, since every picture
		// saved here is JPEG.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			OutputStream fileOut = new FileOutputStream(file);
			try {
				out.writeTo(fileOut);
			} finally {
				fileOut.close();
			}
		} catch (Exception e) {
			LogUtil.w(TAG, e);
			// A failed write gives null, the same as a picture that can't be read.
			return null;
		}
		return new ImageModel(file.getAbsolutePath());
	}
}
