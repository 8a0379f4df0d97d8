/*
 * On the alarm broadcast, posts one auto-cancelling notification that opens the game's CandyHero2
 * activity. The notification id is R.string.app_name, so each new notification replaces the
 * previous one instead of stacking.
 */
package com.dratato.CandyHero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderNotification extends BroadcastReceiver{
	@Override	
	public void onReceive(Context context, Intent intent){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, CandyHero2.class);
		// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP brings an
		// existing instance forward and removes the activities above it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT keeps the same pending intent across broadcasts and refreshes its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle("Cookie Fever!");
		mBuilder.setContentText("Your lives are refilled, come back and enjoy the Candy Hero 2!");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		// getNotification builds the notification like build on older API levels.
		Notification notification = mBuilder.getNotification();			
		nm.notify(R.string.app_name, notification);
	}	
}
