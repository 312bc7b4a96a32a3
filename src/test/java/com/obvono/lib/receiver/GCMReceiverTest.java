/*
 * Tests the C2DM path through GCMReceiver under Robolectric. A REGISTRATION broadcast is posted to
 * a local PushServer, and the registration id is stored on success. A RECEIVE broadcast becomes
 * notification 2115637, a C2dmPushPopup, a PushListener call or a mix of these. Which one depends
 * on PushState.currentAction, the callback, and whether Main is in front. setUp gives each test
 * its own server, with its URL in GZ_GCM_URL, and a fixed device id and line number. It also
 * resets the static push action and callback, which would otherwise carry over from an earlier
 * test. The custom shadow lets the implicit registration service intent start.
 */
package com.obvono.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.obvono.lib.utils.C2dmPushPopup;
import com.obvono.lib.utils.PushState;
import com.obvono.pushserver.PushServer;
import com.torririo.gangwarmk_free.Intro;
import com.torririo.gangwarmk_free.Main;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GCMReceiverTest.TargetSdkContextImpl.class)
public class GCMReceiverTest {
	/** Android lets an app that targets SDK 10 start a service by an implicit intent (with a warning); Robolectric refuses it whatever the target. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class TargetSdkContextImpl extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			// Validation runs only for a target of LOLLIPOP or later, so the registration test
			// depends on the app's target staying below it.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}

	/**
	 * Action of an incoming push. NOTICE is the notification id that every notice check reads.
	 */
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final int NOTICE = 2115637;
	private PushServer server;
	private Application app;
	private SharedPreferences prefs;
	private NotificationManager notices;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test; tearDown stops it.
		server = new PushServer("YOUR_AES_KEY_16B", "fedcba9876543210");
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("GZ_GCM_URL", server.url("/aplatform/gcm/manageDevice")).commit();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("35000");
		shadowOf(telephony).setLine1Number("+82 10-1234");
		notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushState.currentAction = PushState.ACTION_RESUME;
		GCMReceiver.setCallback(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Idling the main looper lets the receiver run before the caller asserts anything.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent push(String msg) {
		return new Intent(RECEIVE).putExtra("msg", msg);
	}

	private String noticeText() {
		Notification n = shadowOf(notices).getNotification(NOTICE);
		// Null means no notice with id NOTICE is showing.
		return n == null ? null : shadowOf(n).getContentText().toString();
	}

	@Test
	public void registrationGoesToThePushServerAndKeepsTheId() {
		// Intro is built first; the registrar used on the next line comes after it.
		Robolectric.buildActivity(Intro.class).setup();
		PushState.registrar.requestRegistration("gwar-sender");
		// requestRegistration starts a REGISTER service intent carrying the sender and an "app"
		// extra.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("gwar-sender", register.getStringExtra("sender"));
		assertNotNull(register.getParcelableExtra("app"));

		// the push service's answer
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "REG-1"));
		// The receiver reported the id under the phone-based key, along with the game and the
		// table name.
		PushServer.Device device = server.devices.get("35000_82101234");
		assertEquals("REG-1", device.registrationId);
		assertEquals("gangwarmk_free", device.game);
		assertEquals("gwar_and", device.table);
		assertEquals("REG-1", prefs.getString("registration_id", null));
	}

	@Test
	public void registrationIdIsKeptOnlyOn0000() throws Exception {
		// A server with a different key still receives one request but records no device. In that
		// case the receiver keeps no registration_id.
		PushServer otherKey = new PushServer("ANOTHER_KEY_16B!", "fedcba9876543210");
		try {
			prefs.edit().putString("GZ_GCM_URL", otherKey.url("/gcm")).commit();
			// onReceive is called directly and the checks follow without idling, so the post to
			// the server finishes inside onReceive.
			new GCMReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "REG-2"));
			assertEquals(1, otherKey.requests.size());
			assertTrue(otherKey.devices.isEmpty());
			assertNull(prefs.getString("registration_id", null));
		} finally {
			otherKey.stop();
		}
	}

	@Test
	public void pushWithTheGameClosedShowsTheNoticeAndThePopup() {
		// Main is taken through its whole lifecycle so the game counts as closed. The screen is
		// set non-interactive, and earlier starts are cleared so only the popup remains.
		Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		shadowOf(app).clearNextStartedActivities();
		broadcast(push("Your gang was attacked"));
		assertEquals("Your gang was attacked", noticeText());

		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(C2dmPushPopup.class.getName(), shown.getComponent().getClassName());
		// The popup is built from the exact intent the receiver started. It takes a wake lock
		// while open, and its positive button clears the notice, starts Main and finishes.
		ActivityController<C2dmPushPopup> popup = Robolectric.buildActivity(C2dmPushPopup.class, shown).setup();
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your gang was attacked", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(noticeText());
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.get().isFinishing());
		popup.pause().stop().destroy();
		// Destroying the popup releases the lock.
		assertFalse(wake.isHeld());
	}

	@Test
	public void popupOkClosesAndScreenOffReleasesTheWakeLock() {
		// No Main runs before this popup, so the main class name is put in the prefs directly.
		prefs.edit().putString("GZ_MAIN_CLASS", Main.class.getName()).commit();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		Intent shown = new Intent(app, C2dmPushPopup.class).putExtra("msg", "m").putExtra("packageName", app.getPackageName());

		C2dmPushPopup popup = Robolectric.buildActivity(C2dmPushPopup.class, shown).setup().get();
		shadowOf(app).clearNextStartedActivities();
		// Cancel finishes the popup without launching anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		popup = Robolectric.buildActivity(C2dmPushPopup.class, shown).setup().get();
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());
		// A screen-off broadcast alone must release the lock and close the popup.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(wake.isHeld());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void pushWhileTheGameRunsGoesToMainOnResult() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// While Main is resumed a push posts no notice; after pause it does.
		broadcast(push("front"));
		assertNull(noticeText());
		main.pause();
		broadcast(push("back"));
		assertEquals("back", noticeText());
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			logged.add(item.msg);
		}
		// indexOf gives -1 for a missing line. Say the foreground line is at 0 and the background
		// line is absent: 0 < -1 fails. Together with the next check, both lines must be present
		// and in this order.
		assertTrue(logged.toString(), logged.indexOf("foreground message!!!!!!!!!") < logged.indexOf("background message!!!!!!!!!"));
		assertTrue(logged.toString(), logged.indexOf("foreground message!!!!!!!!!") >= 0);
	}

	@Test
	public void receiveRoutesByPushStateAndCallback() {
		prefs.edit().putString("GZ_MAIN_CLASS", Main.class.getName()).commit();
		List<String> calls = new ArrayList<String>();
		// Records the listener's first argument joined to the message, so a call with 1 and "m"
		// records "1m".
		PushListener recorder = (state, msg) -> calls.add(state + msg);
		// Without a callback every action posts a notice, but only RESUME adds the popup. With a
		// callback, REGISTER posts a notice and calls with 1, and UNREGISTER calls with 0 and
		// posts nothing. RESUME ignores the callback.
		Object[][] cases = { // callback, state, notice, popup, callback call
				{ null, PushState.ACTION_RESUME, true, true, "" },
				{ null, PushState.ACTION_REGISTER, true, false, "" },
				{ null, PushState.ACTION_UNREGISTER, true, false, "" },
				{ recorder, PushState.ACTION_REGISTER, true, false, "1m" },
				{ recorder, PushState.ACTION_UNREGISTER, false, false, "0m" },
				{ recorder, PushState.ACTION_RESUME, true, true, "" } };
		for (Object[] c : cases) {
			// Labels each failure with the row's action and expected calls.
			String where = c[1] + " " + c[4];
			// Clears the previous row's notice, started activity and calls so each row is judged
			// alone.
			notices.cancelAll();
			shadowOf(app).clearNextStartedActivities();
			calls.clear();
			GCMReceiver.setCallback((PushListener) c[0]);
			PushState.currentAction = (Integer) c[1];
			new GCMReceiver().onReceive(app, push("m"));
			assertEquals(where, c[2], noticeText() != null);
			assertEquals(where, c[3], shadowOf(app).getNextStartedActivity() != null);
			assertEquals(where, c[4], String.join("", calls));
		}
	}
}
