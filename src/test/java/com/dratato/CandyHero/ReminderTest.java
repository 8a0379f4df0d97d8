/*
 * Checks the reminder the game screen schedules on pause and clears on resume, the random range
 * helper, and the notification the alarm posts. Alarms are read from the AlarmManager shadow. The
 * notification test fires the scheduled operation itself, then runs the main looper so the work it
 * triggers finishes before the notification manager is read.
 */
package com.dratato.CandyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The comeback reminder the game screen sets, and the notification it posts. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void leavingGameScreenSetsWeeklyReminderAndComingBackCancelsIt() {
		ActivityController<CandyHero2> game = Robolectric.buildActivity(CandyHero2.class).setup();
		// The clock is read on both sides of pause so the trigger time can be bounded without
		// knowing the exact moment it was computed.
		long before = System.currentTimeMillis();
		game.pause();
		long after = System.currentTimeMillis();
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 84,600,000 ms is 23.5 hours and 88,200,000 ms is 24.5 hours, so the first reminder falls
		// within half an hour of one day after pausing.
		assertTrue(alarm.getTriggerAtMs() >= before + 84_600_000L);
		assertTrue(alarm.getTriggerAtMs() <= after + 88_200_000L);
		// 604,800,000 ms, one week, between repeats.
		assertEquals(7 * 24 * 3600 * 1000L, alarm.getIntervalMs());
		assertEquals(ReminderNotification.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		game.resume();
		// Resuming cancels the alarm outright rather than leaving an entry behind.
		assertEquals(0, alarms().size());
	}

	@Test
	public void randomByRangeStaysInRangeForNegativeRandoms() {
		Reminder reminder = new Reminder(app);
		// about half of the random longs are negative
		for (int i = 0; i < 200; i++) {
			// Both ends are inclusive, so 5 and 7 are valid results.
			long value = reminder.getRandomByRange(5, 7);
			assertTrue(value >= 5 && value <= 7);
		}
	}

	@Test
	public void reminderAlarmPostsOneNotificationThatOpensGameScreen() throws Exception {
		Robolectric.buildActivity(CandyHero2.class).setup().pause();
		ScheduledAlarm alarm = alarms().get(0);
		// Sent twice to show that a repeat fire replaces the notification, which uses the app
		// name's string id as its id, rather than adding a second one.
		alarm.operation.send();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, notifications.size());
		Notification notification = notifications.getNotification(R.string.app_name);
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertEquals("Cookie Fever!", shadowOf(notification).getContentTitle());
		assertEquals("Your lives are refilled, come back and enjoy the Candy Hero 2!",
				shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CandyHero2.class.getName(), open.getComponent().getClassName());
		// The tap intent carries exactly these two flags, which start the game screen in a new
		// task and clear anything above an existing one.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
	}
}
