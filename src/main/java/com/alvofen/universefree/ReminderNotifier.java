/*
 * Posts a reminder notification at most once per day. The clock starts at construction, so
 * notifyIfDue() shows nothing until more than a day later. Each posting resets lastShownTime,
 * which starts the next one-day wait.
 */
package com.alvofen.universefree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ReminderNotifier {
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private String title;
	private String text;
	private String ticker;
	private Context context;
	private long lastShownTime;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;
	private static final String serviceName = "".intern();
	public static final int NOTIFICATION_ID = 111;
	
	private void showNotification() {
		lastShownTime = System.currentTimeMillis();
		
		notificationManager = context.getSystemService(NotificationManager.class);
		// Tapping the notification opens ReminderActivity.
		pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ReminderActivity.class), 0 );
		notification = new Notification (R.drawable.icon, ticker, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, text, pendingIntent);
		// Reusing NOTIFICATION_ID replaces any earlier reminder instead of stacking them.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	private boolean isDue() {
		long sinceShown = System.currentTimeMillis() - lastShownTime;

		// A strict comparison: exactly one day after the last posting is not yet due.
		return sinceShown > ONE_DAY_MS;

	}

	public void notifyIfDue() {
		if (isDue()) {
			showNotification();
		}
	}

	
	public ReminderNotifier(Context context) { 
		this.context = context;
		this.ticker = this.context.getString(R.string.notification_ticker);
		this.title = this.context.getString(R.string.notification_title);
		this.text = this.context.getString(R.string.notification_text); 
		lastShownTime = System.currentTimeMillis();
	}
}
