/*
 * Covers the reminder sent after a reboot. A BOOT_COMPLETED broadcast schedules an RTC_WAKEUP
 * alarm from GZ_WAKE_TIME and the stored last-destroy time. The alarm starts MyAlarmService, whose
 * worker thread posts notification 7 with GZ_NOTI_MSG_EN and an intent to the main class, then
 * stops the service. PushPopup is checked for its OK, Cancel and timeout paths.
 */
package com.obvono.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootReminderTest {
	private Application app;
	private NotificationManager notices;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Wake time is 3600 s, and the last destroy is recorded as 600 s ago under the key spelled
		// "isOnDestoryTime".
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("GZ_MAIN_CLASS", app.getPackageName() + ".Main")
				.putString("GZ_NOTI_MSG_EN", "Your gang misses you")
				.putInt("GZ_WAKE_TIME", 3600)
				.putLong("isOnDestoryTime", System.currentTimeMillis() - 600 * 1000).commit();
	}

	@Test
	public void bootSetsTheAlarmWhoseServicePostsTheNoticeAndStops() throws Exception {
		long now = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The remaining wait is 3600 - 600 = 3000 s, so the trigger must be within 5 s of the
		// test's own clock plus 3000 s.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 3000 * 1000)) < 5000);

		// Firing the PendingIntent only records the service start, so the test builds the service
		// itself from that intent.
		alarm.operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyAlarmService.class.getName(), started.getComponent().getClassName());
		ServiceController<MyAlarmService> controller = Robolectric.buildService(MyAlarmService.class, started).create();
		// the five seconds run out while the worker, past its loop check, waits for the lock
		synchronized (controller.get().binder) {
			// startCommand starts the worker. Polling every 10 ms until it is BLOCKED proves it
			// has reached the synchronized section before the wait begins.
			controller.startCommand(0, 1);
			while (controller.get().worker.getState() != Thread.State.BLOCKED) Thread.sleep(10);
			Thread.sleep(5100);
		}
		// Joining makes the worker finish posting the notice before it is read.
		controller.get().worker.join();
		Notification n = shadowOf(notices).getNotification(7);
		assertEquals("Your gang misses you", shadowOf(n).getContentText().toString());
		assertEquals(app.getPackageName() + ".Main", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	/**
	 * PushPopup.dialog is static, so each call replaces the dialog that the previous popup left
	 * there.
	 */
	private PushPopup popup() {
		Intent intent = new Intent(app, PushPopup.class).putExtra("packageName", app.getPackageName()).putExtra("sndMsg", "Energy is full");
		PushPopup popup = Robolectric.buildActivity(PushPopup.class, intent).setup().get();
		assertEquals("Energy is full", shadowOf(PushPopup.dialog).getMessage().toString());
		return popup;
	}

	@Test
	public void pushPopupOkLaunchesCancelClosesTimeoutCloses() {
		// Posts notification 7 first so that clearing it by OK can be seen.
		notices.notify(7, new Notification());
		PushPopup popup = popup();
		PushPopup.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notices).getNotification(7));
		assertEquals(app.getPackageName() + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());

		popup = popup();
		PushPopup.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		popup = popup();
		// The popup is still open after 9 s and finished by 10 s, so its timeout falls in that
		// interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertTrue(!popup.isFinishing() && PushPopup.dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(popup.isFinishing());
	}
}
