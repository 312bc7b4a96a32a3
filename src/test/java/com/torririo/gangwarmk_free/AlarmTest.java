/*
 * Tests that closing Main stores its exit time in the "GangWar" preferences and schedules wake-up
 * alarms, and that each alarm's service posts its notice and later stops itself. exitMain drives
 * Main through its full lifecycle after feeding it refill times, then collects the scheduled
 * alarms keyed by the class name of the service each one starts. remind stands in for a fired
 * alarm: it starts that service with the alarm's saved intent, waits for the notice on the
 * service's own thread, and wakes the service's task by calling notifyAll on the service's binder
 * field. The last test holds that binder lock to force a timing race between the task's loop check
 * and its wait.
 */
package com.torririo.gangwarmk_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/** Destroys a started Main after the page gave the refill times; returns the alarms by target service. */
	private static Map<String, ScheduledAlarm> exitMain(int energySeconds, int staminaSeconds) {
		// setup() runs create, start and resume, so the WebView and its "Android" interface exist
		// before setRefillTime is called on it.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		((Main.JavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("Android"))
				.setRefillTime(energySeconds, staminaSeconds);
		// The alarms are read only after destroy, because the exit step is what schedules them.
		controller.pause().stop().destroy();
		Map<String, ScheduledAlarm> alarms = new HashMap<String, ScheduledAlarm>();
		AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// The map is keyed by target class, so a second alarm for the same service would
			// replace the first, and the size checks count distinct services.
			alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
		}
		return alarms;
	}

	@Test
	public void exitStoresTheTimeAndSchedulesTheLoginAndRefillReminders() {
		long before = System.currentTimeMillis();
		// Energy refills in 600 s and stamina in 0 s; the zero stamina time yields no stamina
		// alarm, so only the login and energy alarms are expected.
		Map<String, ScheduledAlarm> alarms = exitMain(600, 0);
		long after = System.currentTimeMillis();

		long destroyed = RuntimeEnvironment.getApplication().getSharedPreferences("GangWar", Context.MODE_PRIVATE)
				.getLong("isOnDestoryTime", 0);
		// The exit time is taken inside exitMain, so it can only be bounded by the clock readings
		// on either side of the call.
		assertTrue(destroyed >= before && destroyed <= after);
		assertEquals(alarms.keySet().toString(), 2, alarms.size());
		long login = alarms.get(MyAlarmService.class.getName()).triggerAtTime;
		// 72 * 3600 * 1000 = 259,200,000 ms, three days after exit, which matches the login
		// notice's "3 days or more".
		assertTrue(login >= before + 72 * 3600 * 1000L && login <= after + 72 * 3600 * 1000L);
		long energy = alarms.get(AlarmEnergyService.class.getName()).triggerAtTime;
		assertTrue(energy >= before + 600 * 1000L && energy <= after + 600 * 1000L);
	}

	@Test
	public void exitWithNoticesOffSchedulesOnlyTheLoginReminder() {
		// commit() writes the flag before Main is built, so Main reads notices as off when it
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("GangWar", Context.MODE_PRIVATE).edit()
				.putBoolean("isNoti", false).commit();
		assertEquals(MyAlarmService.class.getName(), exitMain(600, 600).keySet().iterator().next());
	}

	/** Starts the service its alarm names, as the alarm's intent does, and checks its notice and its life. */
	private static void remind(ScheduledAlarm alarm, int id, String text) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// startCommand(0, 1) delivers the alarm's intent with start id 1; the notice is posted
		// from the service's task thread, so it is polled for below rather than read at once.
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		IBinder binder = (IBinder) type.getDeclaredField("binder").get(service);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A real-time deadline of 10 s in nanoTime ends the poll if the notice never appears, and
		// the null notice then fails the assertions.
		long end = System.nanoTime() + 10_000_000_000L;
		while (shadowOf(manager).getNotification(id) == null && System.nanoTime() < end) {
			Thread.sleep(20);
		}
		Notification notice = shadowOf(manager).getNotification(id);
		assertEquals(text, shadowOf(notice).getContentText().toString());
		assertEquals(Intro.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(notice.contentIntent).isActivity());

		// This first wake comes before five seconds of emulated time have passed, so the service
		// must still be running 200 ms later.
		synchronized (binder) {
			binder.notifyAll();
		}
		Thread.sleep(200);
		assertFalse(shadowOf(service).isStoppedBySelf());
		// Idling the main looper for five seconds moves the emulated clock past the service's five
		// seconds; the repeated wakes then let the task see the time is up and stop the service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		end = System.nanoTime() + 10_000_000_000L;
		while (!shadowOf(service).isStoppedBySelf() && System.nanoTime() < end) {
			synchronized (binder) {
				binder.notifyAll();
			}
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void eachAlarmStartsItsServiceThatPostsItsNoticeAndStopsAfterFiveSeconds() throws Exception {
		Map<String, ScheduledAlarm> alarms = exitMain(60, 120);
		// Notice ids are 7 for the login reminder, 8 for energy and 9 for stamina.
		remind(alarms.get(MyAlarmService.class.getName()), 7,
				"You have not accessed the game for 3 days or more.\n if you don't access the game for a long time, it may be not generating coin any more in the game.");
		remind(alarms.get(AlarmEnergyService.class.getName()), 8, "Your energy is full again. Come back and do your missions!");
		remind(alarms.get(AlarmStaminaService.class.getName()), 9, "Your stamina is full again. Come back and fight!");
	}

	@Test
	@Config(qualifiers = "ko")
	public void reminderSpeaksKoreanOnAKoreanDevice() throws Exception {
		// The "ko" qualifier makes the service take its text from the Korean resources, so the
		// expected text is the Korean energy notice.
		remind(exitMain(60, 0).get(AlarmEnergyService.class.getName()), 8,
				"\uc5d0\ub108\uc9c0\uac00 \ubaa8\ub450 \ucda9\uc804\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc9c0\uae08 \uc811\uc18d\ud574\uc11c \ubbf8\uc158\uc744 \uc9c4\ud589\ud558\uc138\uc694!");
	}

	/** The five seconds run out after the task's loop check, before it computes its wait: the service still stops. */
	@Test
	public void serviceStopsWhenTheTimeRunsOutJustBeforeTheTaskWaits() throws Exception {
		// Each service is built without an intent, since only its task's timing is under test
		// here.
		for (Class<? extends Service> type : Arrays.asList(MyAlarmService.class, AlarmEnergyService.class, AlarmStaminaService.class)) {
			ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
			Object binder = type.getDeclaredField("binder").get(controller.get());
			// The task class is named from the service, e.g. AlarmEnergyService gives
			// AlarmEnergyTask and MyAlarmService gives MyAlarmTask.
			String task = type.getName().replace("Service", "Task");
			// While this thread holds the binder's lock, a task that has passed its loop check
			// blocks on entering its synchronized wait, which blockedIn detects.
			synchronized (binder) {
				controller.startCommand(0, 1);
				// the task has passed its loop check and waits for the lock at its wait
				for (int i = 0; i < 500 && !blockedIn(task); i++) {
					Thread.sleep(10);
				}
				assertTrue(task, blockedIn(task));
				// Sleeping 5.1 s while still holding the lock lets the five seconds run out after
				// the task's loop check but before it can compute its wait.
				Thread.sleep(5100);
			}
			// Gives the service up to 100 polls of 20 ms, about 2 s, to stop once the lock is
			// released.
			for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
				Thread.sleep(20);
			}
			assertTrue(type.getSimpleName(), shadowOf(controller.get()).isStoppedBySelf());
		}
	}

	/**
	 * True when any thread is BLOCKED on a monitor and its top stack frame belongs to the given
	 * class, i.e. that class is itself waiting to enter a synchronized block.
	 */
	private static boolean blockedIn(String className) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			if (thread.getKey().getState() == Thread.State.BLOCKED && stack.length > 0 && stack[0].getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
