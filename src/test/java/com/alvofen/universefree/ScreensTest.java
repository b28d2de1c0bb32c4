/*
 * Drives the settings screen and the reminder as the host would: start() brings up the engine with
 * its surface, Robolectric builds each activity, and buttons are pressed through click(). The
 * reminder test moves the system clock forward a day so that the next visibility change posts the
 * notification.
 */
package com.alvofen.universefree;

import static com.alvofen.universefree.WallpaperExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The settings screen and the daily reminder, started as the host starts them. */
@RunWith(GpuStandInRunner.class)
@Config(instrumentedPackages = "com.alvofen.universefree")
public class ScreensTest {

	/** Clicks the button at the given place in the screen's layout, as a user would. */
	private static void click(Activity screen, int index) {
		// Buttons are found by their place in the layout's top view group, so reordering the
		// layout changes which index each test must click.
		ViewGroup content = screen.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
	}

	@Test
	public void settingsScreenOpensTheEnginesPreferencesAndItsButtonClosesIt() {
		UniverseWallpaperEngine engine = start();
		UniversePreferences screen = Robolectric.buildActivity(UniversePreferences.class).setup().get();
		assertNotNull(screen.getListView());
		// The screen must edit the very SharedPreferences object the renderer reads, not merely
		// one with the same content.
		assertSame(engine.getRenderer().getPreferences(), screen.getPreferenceManager().getSharedPreferences());

		click(screen, 1);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reminderIsPostedADayLaterAndItsScreenCancelsItAndCloses() {
		NotificationManager notifications = RuntimeEnvironment.getApplication()
				.getSystemService(NotificationManager.class);
		UniverseWallpaperEngine engine = start();
		assertNull(shadowOf(notifications).getNotification(ReminderNotifier.NOTIFICATION_ID));

		// One second past a full day, followed by a visibility change, is what makes the engine
		// post the reminder.
		ShadowSystemClock.advanceBy(Duration.ofDays(1).plusSeconds(1));
		engine.onVisibilityChanged(true);
		Notification reminder = shadowOf(notifications).getNotification(ReminderNotifier.NOTIFICATION_ID);
		assertNotNull(reminder);
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(ReminderActivity.class.getName(), open.getComponent().getClassName());

		ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class, open).setup().get();
		// Opening the reminder's screen cancels the notification.
		assertNull(shadowOf(notifications).getNotification(ReminderNotifier.NOTIFICATION_ID));
		click(screen, 2);
		assertTrue(screen.isFinishing());

		// A fresh screen is built from the same intent, since the first one is already finishing.
		screen = Robolectric.buildActivity(ReminderActivity.class, open).setup().get();
		click(screen, 1);
		assertNotNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}
}
