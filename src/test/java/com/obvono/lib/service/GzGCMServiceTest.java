/*
 * Checks that GzGCMService hands the "msg" extra of the intent it handles to GCMReceiver. With
 * ACTION_REGISTER and no callback, the relayed text becomes the content of notification 2115637.
 */
package com.obvono.lib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.PushState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GzGCMServiceTest {
	@Test
	public void passesTheMessageOnToGCMReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets up the same prefs and static push state as the receiver tests, where
		// ACTION_REGISTER without a callback posts a notice and no popup.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("GZ_MAIN_CLASS", app.getPackageName() + ".Main").commit();
		PushState.currentAction = PushState.ACTION_REGISTER;
		GCMReceiver.setCallback(null);
		GzGCMService service = Robolectric.setupService(GzGCMService.class);
		// onHandleIntent runs on the test thread. The idle then runs anything it posted to the
		// main looper before the notice is read.
		service.onHandleIntent(new Intent().putExtra("msg", "relayed"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("relayed", shadowOf(shadowOf(notices).getNotification(2115637)).getContentText().toString());
	}
}
