package com.tortetro.mobilesdk.giftpacks.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Loads pictures into image views through the SDK's HTTP client, scaled down to the size asked for.
 * A view that was given another picture in the meantime keeps that one.
 */
public class ImageWorker {
	private static final ImageWorker instance = new ImageWorker();

	public static ImageWorker getInstance() {
		return instance;
	}

	/** @param placeholder a drawable shown until the picture is in, 0 for none */
	public void loadImage(final String url, final ImageView view, int placeholder, final int reqWidth,
			final int reqHeight) {
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		view.setTag(url);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!url.equals(view.getTag()) || responseBody == null) {
					return;
				}
				Bitmap bitmap = decode(responseBody, reqWidth, reqHeight);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
