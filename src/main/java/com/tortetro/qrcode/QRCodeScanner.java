package com.tortetro.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scan screen: it takes a picture with the camera and decodes the code in it with ZXing.
 * The listener hears the text, or a cancel when there is no picture or no code in it.
 */
public class QRCodeScanner extends Activity {
	private static final int TAKE_PICTURE = 1;
	private static ScanListener pending;

	public interface ScanListener {
		void onSuccess(String result);

		void onCanceled();
	}

	public static void scan(Activity activity, ScanListener listener) {
		pending = listener;
		activity.startActivity(new Intent(activity, QRCodeScanner.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
				? (Bitmap) data.getExtras().get("data") : null;
		String text = picture == null ? null : decode(picture);
		ScanListener listener = pending;
		pending = null;
		if (listener != null) {
			if (text == null) {
				listener.onCanceled();
			} else {
				listener.onSuccess(text);
			}
		}
		finish();
	}

	/** The text of the code in the picture, or null when none is found. */
	static String decode(Bitmap picture) {
		int width = picture.getWidth(), height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader()
					.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
					.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
