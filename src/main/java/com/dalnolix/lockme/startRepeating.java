/*
 * Broadcast receiver run by the alarm that setRepeating schedules. Each broadcast holds a partial
 * wake lock, starts UpdateService with "repeating" set to true, and compares today's formatted
 * date with the stored "cekDate". When they differ, it runs HttpAsyncTask on a JSON address built
 * from the package name. setRepeating and CancelRepeating build matching PendingIntents, so cancel
 * finds the scheduled alarm.
 */
package com.dalnolix.lockme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * When the alarm fires, this BroadcastReceiver holds a wake lock, starts UpdateService
 * and checks for an update once per day.
 */
public class startRepeating extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may stay off.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
		/*
		 * Acquire the lock
		 */
		wl.acquire();
		//start update
		Intent i = new Intent(context, UpdateService.class);
		i.putExtra("repeating", true);
		context.startService(i);
		

		String cekDate;String curDate;
		SharedPreferences prf =  context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
		Calendar c = Calendar.getInstance();
		// The "MMM" pattern gives a month abbreviation in the default locale, so the stored value
		// must have been written in the same format to match.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MMM-dd");
		curDate = df.format(c.getTime());
		cekDate = prf.getString("cekDate", "");
		if(!curDate.equals(cekDate)){
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context);
			httpAsyncTask.execute("http://updates.example/cekupdate/"+context.getPackageName()+".json");
		}
		/*
		 * Release the lock
		 */
		wl.release();
	}
	public void setRepeating(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, startRepeating.class);
		// Request code 0 and the same target class make this equal to the PendingIntent in
		// CancelRepeating.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		// RTC_WAKEUP wakes the device. The first broadcast is due now, then repeats every 1000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, pi);                 
	}
	public void CancelRepeating(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, startRepeating.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.cancel(sender);		
	}
}
