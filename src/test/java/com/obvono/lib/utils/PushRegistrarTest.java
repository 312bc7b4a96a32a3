/*
 * Tests PushRegistrar's consent flow against a local PushServer. On Intro's first start a dialog
 * mentioning "Push Notifications" asks for consent. The answer is posted once for device "35000"
 * and copied to isNoti and isNoti2 in the game's own preferences, and a later start does not ask
 * again. setupPush reports one code from 528 to 531 per call through its callback and updates
 * PushState. Each test begins from STATE_NONE with its own server.
 */
package com.obvono.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obvono.pushserver.PushServer;
import com.torririo.gangwarmk_free.Intro;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {
	private PushServer server;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = new PushServer("YOUR_AES_KEY_16B", "fedcba9876543210");
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("GZ_GCM_URL", server.url("/aplatform/gcm/manageDevice")).commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35000");
		PushState.setState(PushState.STATE_NONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The showing push consent dialog, or null. */
	static AlertDialog consentDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && shadowOf((AlertDialog) d).getMessage().toString().contains("Push Notifications")) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Intro's first start asks, the answer goes to the push server and the game prefs; the next start does not ask. */
	private void optIn(int button, boolean enabled, int laterState) {
		Robolectric.buildActivity(Intro.class).setup();
		click(consentDialog(), button);
		// Boolean.valueOf lets the test compare against the device's enabled value as an object.
		assertEquals(Boolean.valueOf(enabled), server.devices.get("35000").enabled);
		SharedPreferences game = app.getSharedPreferences("GangWar", Context.MODE_PRIVATE);
		// The default is the opposite of the expected value, so a missing key fails. With enabled
		// true and no isNoti stored, getBoolean returns false.
		assertEquals(enabled, game.getBoolean("isNoti", !enabled));
		assertEquals(enabled, game.getBoolean("isNoti2", !enabled));

		// The second start must show no dialog and post no second request.
		Robolectric.buildActivity(Intro.class).setup();
		assertNull(consentDialog());
		assertEquals(1, server.requests.size());
		assertEquals(laterState, PushState.getState());
	}

	@Test
	public void introAllowPostsEnable() {
		optIn(DialogInterface.BUTTON_POSITIVE, true, PushState.STATE_ALREADY_ALLOWED);
	}

	@Test
	public void introDenyPostsDisable() {
		optIn(DialogInterface.BUTTON_NEGATIVE, false, PushState.STATE_ALREADY_DENIED);
	}

	@Test
	public void setupPushAnswers528To531AndSetsTheState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> codes = new ArrayList<Integer>();
		PushRegistrar registrar = PushRegistrar.create(activity, "Main", "icon");
		int[][] steps = { // button (0: no dialog expected), code, state
				{ DialogInterface.BUTTON_POSITIVE, 528, PushState.STATE_ALLOW },
				{ 0, 530, PushState.STATE_ALREADY_ALLOWED },
				{ DialogInterface.BUTTON_NEGATIVE, 529, PushState.STATE_DENY },
				{ 0, 531, PushState.STATE_ALREADY_DENIED } };
		for (int[] step : steps) {
			// Before the deny step the stored isGetPush answer is removed so the registrar asks
			// again. Without this, the earlier allow would just repeat 530.
			if (step[2] == PushState.STATE_DENY) {
				prefs.edit().remove("isGetPush").commit();
			}
			// codes::add collects each reported code, and the URL passed here is what ends up in
			// GZ_GCM_URL.
			registrar.setupPush("gwar_and", "http://127.0.0.1:1/manage", codes::add);
			if (step[0] == 0) {
				assertNull(consentDialog());
			} else {
				click(consentDialog(), step[0]);
			}
			assertEquals(Integer.valueOf(step[1]), codes.get(codes.size() - 1));
			assertEquals(step[2], PushState.getState());
		}
		// One code per setupPush call, four steps in all.
		assertEquals(4, codes.size());
		assertEquals("http://127.0.0.1:1/manage", prefs.getString("GZ_GCM_URL", null));
	}
}
