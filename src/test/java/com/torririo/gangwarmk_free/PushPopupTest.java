/*
 * Drives PushPopup through Robolectric's activity controller with a message in the "sndMsg" extra
 * and checks how it ends: by its two buttons, by a ten-second timeout on a dark screen, and when
 * the screen goes off. The dialog is read through the static PushPopup.dialog, so each test reads
 * the dialog of the popup it has just built. Clicks and broadcasts are followed by idling the main
 * looper, so the work they post runs before the asserts.
 */
package com.torririo.gangwarmk_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {

	private static ActivityController<PushPopup> popup(String message) {
		Application app = RuntimeEnvironment.getApplication();
		// setup() runs create, start and resume, so the dialog is showing and any wake lock is
		// taken before this returns.
		return Robolectric.buildActivity(PushPopup.class, new Intent(app, PushPopup.class).putExtra("sndMsg", message)).setup();
	}

	private static boolean screenOffReceiverRegistered(PushPopup popup) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Compared by identity: the registered receiver must be the popup's own
			// screenOffReceiver object.
			if (wrapper.broadcastReceiver == popup.screenOffReceiver) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void okClearsNoticeSevenOpensIntroAndCloses() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notices are posted so the test can show that only id 7 is cancelled and id 8 is
		// left.
		manager.notify(7, new Notification());
		manager.notify(8, new Notification());
		PushPopup popup = popup("Your gang needs you").get();

		// The window must be flagged to show over the lock screen.
		assertTrue((popup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertEquals("Your gang needs you", ((TextView) PushPopup.dialog.findViewById(android.R.id.message)).getText().toString());
		PushPopup.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(manager).getNotification(7));
		assertNotNull(shadowOf(manager).getNotification(8));
		assertEquals(Intro.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void cancelOnlyCloses() {
		PushPopup popup = popup("hi").get();
		PushPopup.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(popup).getNextStartedActivity());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupOnADarkScreenWakesItAndAfterTenSecondsReleasesTheWakeLockAndCloses() {
		PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		// With the screen reported off, the popup must take a wake lock, and the test holds on to
		// that lock.
		shadowOf(power).setIsScreenOn(false);
		PushPopup popup = popup("hi").get();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		// After 9900 ms the popup is still open; after 100 ms more, 10000 in all, it has released
		// the lock and closed, so the timeout falls in that last 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertFalse(popup.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(wakeLock.isHeld());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void closingAPopupOnADarkScreenReleasesTheWakeLock() {
		PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		shadowOf(power).setIsScreenOn(false);
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			ActivityController<PushPopup> controller = popup("hi");
			// Each pass builds a fresh popup, so the latest wake lock is that popup's own.
			PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
			assertTrue(wakeLock.isHeld());
			PushPopup.dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(controller.get().isFinishing());
			// finish() alone does not run the later lifecycle steps under the controller, so they
			// are driven here; the lock must be released by destroy at the latest.
			controller.pause().stop().destroy();
			assertFalse(wakeLock.isHeld());
		}
	}

	@Test
	public void screenOffClosesThePopupAndDestroyUnregistersTheReceiver() {
		ActivityController<PushPopup> controller = popup("hi");
		PushPopup popup = controller.get();
		assertTrue(screenOffReceiverRegistered(popup));

		// The broadcast goes out through the application, and idling delivers it to the registered
		// receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isFinishing());
		// Destroy must unregister the same receiver that setup registered.
		controller.pause().stop().destroy();
		assertFalse(screenOffReceiverRegistered(popup));
	}
}
