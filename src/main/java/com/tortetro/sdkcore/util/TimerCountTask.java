package com.tortetro.sdkcore.util;

import android.os.Handler;
import android.os.Looper;

/** A countdown that ticks once a second on the main thread, as the SMS-code buttons show it. */
public class TimerCountTask {

	public interface OnTimerTaskListener {
		void notifyUIRefresh(int secondsLeft, String tag);

		void notifyCountFinish(String tag);
	}

	public boolean isRun = false;
	public int sTimeLeft = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnTimerTaskListener listener;
	private Runnable tick;

	public void setTimeTaskListener(OnTimerTaskListener listener) {
		this.listener = listener;
	}

	public void startTimer(int seconds) {
		startTimer(seconds, null);
	}

	/** Starts counting down from {@code seconds}; a run already going is dropped. The tag comes back as given. */
	public void startTimer(int seconds, final String tag) {
		stopCount();
		sTimeLeft = seconds;
		isRun = true;
		tick = new Runnable() {
			@Override
			public void run() {
				if (!isRun || tick != this) {
					return;
				}
				sTimeLeft--;
				if (sTimeLeft > 0) {
					if (listener != null) {
						listener.notifyUIRefresh(sTimeLeft, tag);
					}
					handler.postDelayed(this, 1000);
				} else {
					sTimeLeft = 0;
					isRun = false;
					if (listener != null) {
						listener.notifyCountFinish(tag);
					}
				}
			}
		};
		handler.postDelayed(tick, 1000);
	}

	public void stopCount() {
		if (tick != null) {
			handler.removeCallbacks(tick);
		}
		tick = null;
		isRun = false;
	}
}
