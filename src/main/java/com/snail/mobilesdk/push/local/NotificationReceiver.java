/*
 * Handles the broadcast that TimerNotification's alarms fire and posts one notification, with its
 * title and text taken from the intent's extras; a tap relaunches the app through its launcher
 * intent and removes the notification.
 */
package com.snail.mobilesdk.push.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Posts the notification of an alarm that TimerNotification set; a tap opens the game. */
public class NotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "game_notifications";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating one that already exists keeps the
		// existing channel, so doing it on every alarm changes nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With no launcher activity there is no intent, and tapping the notification opens
		// nothing.
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.ic_dialog_info)
				.setContentTitle(intent.getStringExtra(TimerNotification.EXTRA_TITLE))
				.setContentText(intent.getStringExtra(TimerNotification.EXTRA_MESSAGE)).setAutoCancel(true);
		// Masking to the low 28 bits keeps the time-based id a non-negative int below 268435456,
		// and a fresh id per post lets notifications stand side by side.
		manager.notify((int) (System.currentTimeMillis() & 0xfffffff), builder.build());
	}
}
