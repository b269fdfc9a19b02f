package com.tortetro.anysdk.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness as the game sets it, 0 to 255: the window's own (for this activity only) and the
 * screen's (the system setting).
 */
public class BrightnessUtils {
	private final Activity activity;

	private BrightnessUtils(Activity activity) {
		this.activity = activity;
	}

	public static BrightnessUtils getInstance(Activity activity) {
		return new BrightnessUtils(activity);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	public void setWindowBrightness(final int value) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = clamp(value) / 255f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/** The window's brightness; the screen's while the window follows it. */
	public int getWindowBrightness() {
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		return brightness < 0 ? getScreenBrightness() : Math.round(brightness * 255);
	}

	public void setScreenBrightness(int value) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, clamp(value));
	}

	public int getScreenBrightness() {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
	}
}
