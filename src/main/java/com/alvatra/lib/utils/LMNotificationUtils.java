/*
 * Posts and cancels notifications keyed by an int id. Posting again under the same id replaces the
 * shown notification, and cancelNotification with that id removes it.
 */
package com.alvatra.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LMNotificationUtils {

	/**
	 * On Android O and later every notification goes to this one channel.
	 */
	private static final String CHANNEL_ID = "default";

	/**
	 * Posts a notification under the given id; touching it opens the given intent, an activity's
	 * or a view intent, and dismisses the notification.
	 */
	public static void sendNotification(Context context, String title, String message, Intent onOpen, int id, int smallIconRes) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is named after the app's label; calling this again with the same id does
			// not make a second channel.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The id also serves as the request code, so each id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT gives that PendingIntent the newest intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, onOpen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(smallIconRes)
			.setContentTitle(title)
			.setContentText(message)
			.setContentIntent(pendingIntent)
			.setAutoCancel(true);
		// Reusing an id replaces the earlier notification instead of adding one.
		nm.notify(id, builder.build());
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
}
