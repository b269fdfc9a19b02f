package com.tortetro.anysdk.closevideo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The hint shown while the game's CG movie plays: taps during the movie are counted, and a tap
 * shows the hint text (for example how to skip) at most once an interval, until the movie's length
 * has passed or the taps of the whole movie are used up.
 */
public class CloseCGVideo {
	private static long endTime;
	private static long interval;
	private static int totalLoops;
	private static String text = "";
	private static int duration = Toast.LENGTH_SHORT;
	private static int toastX, toastY, toastGravity = Gravity.CENTER;

	private static boolean playing;
	private static long startedAt;
	private static long lastHintAt;
	private static int taps;

	/**
	 * @param endTime    the movie's length, ms
	 * @param interval   the shortest time between two hints, ms
	 * @param totalloops how many taps over the whole movie show a hint
	 * @param text       the hint
	 * @param duration   how long the hint shows, ms
	 */
	public static void setCloseCGVideo(long endTime, long interval, int totalloops, String text, int duration,
			String packageName) {
		CloseCGVideo.endTime = endTime;
		CloseCGVideo.interval = interval;
		CloseCGVideo.totalLoops = totalloops;
		CloseCGVideo.text = text;
		CloseCGVideo.duration = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	public static void setToastLocation(int x, int y, int gravity) {
		toastX = x;
		toastY = y;
		toastGravity = gravity;
	}

	public static void setCGStart(boolean start) {
		playing = start;
		startedAt = SystemClock.uptimeMillis();
		lastHintAt = 0;
		taps = 0;
	}

	public static void setCGEnd(boolean playing) {
		CloseCGVideo.playing = playing;
	}

	/** A tap on the game's screen; true when it showed the hint. */
	public static boolean onTap(final Activity activity) {
		long now = SystemClock.uptimeMillis();
		if (!playing || now - startedAt > endTime || taps >= totalLoops) {
			return false;
		}
		taps++;
		if (lastHintAt != 0 && now - lastHintAt < interval) {
			return false;
		}
		lastHintAt = now;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, text, duration);
				toast.setGravity(toastGravity, toastX, toastY);
				toast.show();
			}
		});
		return true;
	}
}
