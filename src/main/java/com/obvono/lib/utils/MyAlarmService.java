/*
 * Started service that posts a single sound-and-vibrate notification pointing at the app's stored
 * main class, then stops itself. onStartCommand opens the package's preferences and starts an
 * AlarmWaitRunnable thread, which calls prepareNotification, waits about five seconds on the
 * binder's monitor and calls stopSelf. prepareNotification chooses the Korean or English text
 * stored in preferences, and postNotification builds the notification for the running API level,
 * posts it under id 7 and records the posting time.
 */
package com.obvono.lib.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

public class MyAlarmService extends Service {
	final int notificationId = 7;
	private NotificationManager notificationManager;
	private Notification notification;
	private PreferenceStore prefs;

	Thread worker = null;

	/**
	 * Besides being the service's binder object, this instance is the monitor the worker thread
	 * waits on.
	 */
	final IBinder binder = new AlarmBinder(this);

	public MyAlarmService() {}

	/**
	 * Returns null if any builder call throws.
	 */
	private Notification buildNotification(Context context, int icon,
			String title, String text,
			PendingIntent pendingIntent) {
		Notification builtNotification = null;

		try {
			Notification.Builder notiBuilder = new Notification.Builder(context);

			notiBuilder.setTicker(title);
			notiBuilder.setWhen(System.currentTimeMillis());
			notiBuilder.setAutoCancel(true);
			notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
			notiBuilder.setSmallIcon(icon);
			// The same drawable id serves as the small icon and, decoded to a bitmap, as the large
			// icon.
			notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
			notiBuilder.setContentTitle(title);
			notiBuilder.setContentText(text);
			notiBuilder.setContentIntent(pendingIntent);

			// The pattern {0, 200, 200, 200} starts at once, vibrates 200 ms, pauses 200 ms and
			// vibrates 200 ms more; index 0 keeps its default zero.
			final long[] vibrate = new long[4];
			// vibrate
			vibrate[1] = 200L;
			vibrate[2] = 200L;
			vibrate[3] = 200L;

			notiBuilder.setVibrate(vibrate);
			// getNotification is the builder's build call on older API levels; reaching it means
			// every setter above succeeded.
			builtNotification = notiBuilder.getNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builtNotification;
	}

	final void prepareNotification() {
		// Compares the locale's ISO language code, so "ko" selects the Korean text; a message
		// missing from preferences becomes an empty string.
		String lang = this.getResources().getConfiguration().locale.getLanguage();
		String msg_ko = prefs.getString("GZ_NOTI_MSG_KO", "");
		String msg_en = prefs.getString("GZ_NOTI_MSG_EN", "");

		postNotification(lang.equals("ko") ? msg_ko : msg_en);
	}

	private void postNotification(String msg) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		int resource = AppContextHelper.forContext(this).getResourceId("app_name", "string");
		int icon = AppContextHelper.forContext(this).getResourceId(
				prefs.getString("GZ_ICON_NAME", "icon"), "drawable");

		Context context = getApplicationContext();
		String contentTitle = getString(resource);
		String contentText = msg;

		Intent notificationIntent = new Intent();
		notificationIntent.setComponent(new ComponentName(
						AppContextHelper.forContext(this).getPackageName(),
						prefs.getString("GZ_MAIN_CLASS", null)));

		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent
		// before creating this one, so only the latest notification's intent stays valid.
		final PendingIntent contentIntent = PendingIntent.getActivity(
				getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Honeycomb and later go through Notification.Builder; older releases fill the legacy
		// Notification fields directly with the same sound, auto-cancel and vibration settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.notification = buildNotification(context, icon, contentTitle,
					contentText, contentIntent);
		} else {
			this.notification = new Notification(icon, getString(resource), when);
			this.notification.defaults |= Notification.DEFAULT_SOUND;
			this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			final long[] vibrate = new long[4];
			// vibrate
			vibrate[1] = 200L;
			vibrate[2] = 200L;
			vibrate[3] = 200L;
			this.notification.vibrate = vibrate;
			this.notification.setLatestEventInfo(context, contentTitle,
					contentText, contentIntent);
		}

		// Reusing id 7 makes a newer post replace the previous one instead of stacking, and
		// PushLaunchListener cancels this same id.
		notificationManager.notify(notificationId, this.notification);

		// Written after notify, so the stored time marks when the notification went out.
		this.prefs.putLong("isOnDestoryTime", System.currentTimeMillis());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
	}

	private String packageName;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// prefs must be assigned before the worker starts, because prepareNotification on that
		// thread reads it at once.
		packageName = getBaseContext().getPackageName();
		prefs = PreferenceStore.forPackage(this, packageName);

		this.worker = new Thread(new AlarmWaitRunnable(this));

		this.worker.start();

		// START_STICKY asks the system to recreate the service if it is killed while started; each
		// start spawns another worker thread.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
