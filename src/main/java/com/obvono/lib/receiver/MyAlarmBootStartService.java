/*
 * When a nonzero isOnDestoryTime is stored, each broadcast saves the current time as
 * isScreenOffTime and sets an RTC_WAKEUP alarm that starts MyAlarmService. The alarm is timed for
 * GZ_WAKE_TIME seconds after that stored destroy time, so the time already elapsed is subtracted.
 */
package com.obvono.lib.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvono.lib.utils.AppContextHelper;
import com.obvono.lib.utils.PreferenceStore;

import java.util.Calendar;

public class MyAlarmBootStartService extends BroadcastReceiver {
	String bootAction = "android.intent.action.BOOT_COMPLETED";
	private PreferenceStore prefs;
	final String serviceTag = "BOOT_START_SERVICE";
	private long destroyTime = 0;
	private long screenOffTime = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {

		prefs = PreferenceStore.ofDefault(context);
		destroyTime = prefs.getLong("isOnDestoryTime", 0);
		// Zero means no destroy time was recorded, so nothing is scheduled.
		if (destroyTime != 0) {

			if (intent.getAction().equals(bootAction)) {
			}
			screenOffTime = System.currentTimeMillis();
			prefs.putLong("isScreenOffTime", screenOffTime);
			Intent serviceIntent = new Intent();
			serviceIntent.setComponent(new ComponentName(AppContextHelper.forContext(context).getPackageName(), "com.obvono.lib.utils.MyAlarmService"));
			PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Whole seconds since destroy; for example, 90 s ago with GZ_WAKE_TIME 3600 gives an
			// alarm in 3510 s.
			long leaveTime = Math.round((screenOffTime - destroyTime) / 1000);
			// Clamped so a clock moved backwards does not push the alarm later than the wake time.
			if (leaveTime < 0)
				leaveTime = 0;
			// remaining seconds until the wake time, counted from now
			int remainingSeconds = (int) (prefs.getInt("GZ_WAKE_TIME", 0) - leaveTime);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, remainingSeconds);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), contentIntent);
		}
	}
}
