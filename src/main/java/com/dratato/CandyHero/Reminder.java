/*
 * Schedules and cancels a weekly wake-up alarm that broadcasts to ReminderNotification. Both
 * methods build the same intent with request code 0, so cancelling matches the alarm that
 * addReminder set.
 */
package com.dratato.CandyHero;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class Reminder {
	Context context;
	Reminder(Context c) {
		context = c;
	}
	
	public void addReminder() {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(), ReminderNotification.class);
		int requestCode = 0;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same intent and code.
		PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The first alarm fires between 84,600,000 and 88,200,000 ms from now, that is 23.5 to
		// 24.5 hours, and then every 604,800,000 ms, one week; these products all fit in int.
		long triggerAtTime = System.currentTimeMillis() + getRandomByRange(23*3600*1000 + 30*60*1000, 24*3600*1000 + 30*60*1000);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 7*24*3600*1000, pendIntent);
	}
	
	public void cancleReminder() {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(), ReminderNotification.class);
		int requestCode = 0;
		PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmMgr.cancel(pendIntent);
	}
	
	/**
	 * Returns a value in [a, b] inclusive. For a=5 and b=7 the range is 3; a nextLong of -4 gives
	 * -4%3 = -1, then (-1+3)%3 = 2, so the result is 7.
	 */
	public long getRandomByRange(long a,long b){
		Random random = new Random();
		long range = b-a+1;
		// keep the remainder non-negative so the result stays within [a, b]
		return (random.nextLong()%range+range)%range+a;
	}
}
