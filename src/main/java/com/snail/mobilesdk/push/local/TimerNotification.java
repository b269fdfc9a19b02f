package com.snail.mobilesdk.push.local;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

import java.util.Calendar;

/**
 * Local notifications the game schedules: setNotification names the title and text, then one of
 * the notify calls sets the alarm (once at a time, once after minutes, every day, every week). The
 * alarm goes to NotificationReceiver, which posts the notification. Weeks count 1 (Monday) to 7
 * (Sunday).
 */
public class TimerNotification {
	static final String EXTRA_TITLE = "title", EXTRA_MESSAGE = "message";
	private static final String PREFS = "timer_notification", COUNT = "count";
	private static final TimerNotification instance = new TimerNotification();

	private String title = "";
	private String message = "";

	public static TimerNotification getInstance() {
		return instance;
	}

	public void setNotification(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/** Today at h:m, or tomorrow when that has passed. */
	public void notifyAt(int hour, int minute) {
		schedule(nextAt(hour, minute), 0);
	}

	public void notifyAfterMinutes(int minutes) {
		schedule(System.currentTimeMillis() + minutes * 60000L, 0);
	}

	public void notifyEverydayAt(int hour, int minute) {
		schedule(nextAt(hour, minute), AlarmManager.INTERVAL_DAY);
	}

	public void notifyWeeklyAt(int week, int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(nextAt(hour, minute));
		int target = week % 7 + 1; // 1 Monday .. 7 Sunday to Calendar's SUNDAY=1 .. SATURDAY=7
		while (at.get(Calendar.DAY_OF_WEEK) != target) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		schedule(at.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7);
	}

	/** Cancels every alarm set so far and removes the notifications shown. */
	public void cancelAllNotifications() {
		Context context = MobileSDK.getContext();
		if (context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int id = 0; id < prefs.getInt(COUNT, 0); id++) {
			PendingIntent pending = PendingIntent.getBroadcast(context, id, new Intent(context, NotificationReceiver.class),
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (pending != null) {
				alarms.cancel(pending);
				pending.cancel();
			}
		}
		prefs.edit().putInt(COUNT, 0).commit();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private static long nextAt(int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		if (at.getTimeInMillis() <= System.currentTimeMillis()) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		return at.getTimeInMillis();
	}

	private void schedule(long at, long repeat) {
		Context context = MobileSDK.getContext();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int id = prefs.getInt(COUNT, 0);
		prefs.edit().putInt(COUNT, id + 1).commit();
		Intent intent = new Intent(context, NotificationReceiver.class).putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_MESSAGE, message);
		PendingIntent pending = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (repeat > 0) {
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, at, repeat, pending);
		} else {
			alarms.set(AlarmManager.RTC_WAKEUP, at, pending);
		}
	}
}
