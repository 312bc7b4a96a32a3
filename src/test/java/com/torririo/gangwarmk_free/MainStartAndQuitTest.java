/*
 * Tests Main's start checks and its ways out. With no network, or with neither a device id nor a
 * Wi-Fi MAC, Main shows a warning before creating its WebView, and the warning's OK finishes it. A
 * Wi-Fi-only device passes the checks and loads the login page. Other tests cover the intro music
 * resuming after a pause, back asking before quitting, and the item dialogs opening and closing.
 */
package com.torririo.gangwarmk_free;

import static com.torririo.gangwarmk_free.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainStartAndQuitTest {

	/** The warning's OK closes Main, which Android then destroys. */
	private static void assertWarningClosesMain(ActivityController<Main> controller) {
		// setup() runs the start checks; the warning comes before the WebView is made, so webView
		// is still null.
		Main main = controller.setup().get();
		AlertDialog warning = dialog();
		assertEquals(main.getString(R.string.dialog_warning), title(warning));
		assertEquals(main.getString(R.string.dialog_3g_message), message(warning));
		assertNull(main.webView);
		press(warning, DialogInterface.BUTTON_POSITIVE);
		assertFalse(warning.isShowing());
		assertTrue(main.isFinishing());
		// Destroy must still run without error though the WebView was never made.
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutAnyNetworkTheWarningClosesTheGame() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type is reported as available but disconnected, so no connection of any
		// kind exists.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertWarningClosesMain(controller);
	}

	@Test
	public void withoutDeviceIdAndMacTheExitDialogClosesTheGame() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		Main main = controller.get();
		// Both ids are removed together, so Main has neither value to identify the device.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		WifiManager wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress(null);
		shadowOf(wifi).setConnectionInfo(info);
		assertWarningClosesMain(controller);
	}

	/** A tablet without a mobile radio has no mobile network info; on wifi the game starts. */
	@Test
	public void aWifiOnlyTabletStartsTheGame() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile entry stands for a device without a mobile radio, while Wi-Fi reports
		// connected.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Main main = controller.setup().get();
		assertTrue(lastUrl(main), lastUrl(main).startsWith(game(main, "login.php?device=")));
		// The billing bridge records that the connection is Wi-Fi.
		assertTrue(main.billing.wifiConnected);
	}

	/** The intro music, paused with the game, plays again when the game comes back. */
	@Test
	public void introMusicPlaysAgainAfterPauseAndResume() throws Exception {
		// Registers a 60 s duration for the intro sound's resource URI so the shadow player can
		// prepare and play that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
				+ "/" + R.raw.intro), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		// introMusic is private, so it is read by reflection.
		Field field = Main.class.getDeclaredField("introMusic");
		field.setAccessible(true);
		MediaPlayer music = (MediaPlayer) field.get(controller.get());
		// EMULATE makes the shadow follow a real player's state rules when calls come in the wrong
		// state.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(music.isPlaying());
		controller.pause().resume();
		assertTrue(music.isPlaying());
	}

	@Test
	public void backAsksBeforeQuitting() {
		Main main = start();
		// The first back press is answered with NO, which closes the dialog and keeps Main; the
		// second is answered with OK, which finishes Main.
		main.onBackPressed();
		AlertDialog quit = dialog();
		assertEquals(main.getString(R.string.quit), message(quit));
		press(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(quit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void itemDialogsOpenAndClose() {
		Main main = start();
		// Ids 100 and 101 are the item dialogs, shown through the activity's managed dialogs and
		// fetched back by id.
		for (int id : new int[] { 100, 101 }) {
			main.showDialog(id);
			AlertDialog item = (AlertDialog) shadowOf(main).getDialogById(id);
			assertTrue(item.isShowing());
			press(item, DialogInterface.BUTTON_POSITIVE);
			assertFalse(item.isShowing());
		}
	}
}
