/*
 * Tests the methods the page calls on Main's JavaScript interface: alerts and toasts, confirm
 * dialogs whose OK or NO loads a game page, and showData commands for vibration, clipboard, links,
 * mail, payment, sound and refill times. Each test starts Main through the shared helpers and
 * calls the interface directly, as the page's scripts would. The helpers find the shown dialog,
 * read its title and message, press its buttons, and read the last URL the WebView was asked to
 * load.
 */
package com.torririo.gangwarmk_free;

import static com.torririo.gangwarmk_free.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainBridgeTest {

	@Test
	public void alertAndToastFromThePage() {
		Main main = start();
		page(main).showAlert("Notice", "Not enough cash");
		// The alert is titled "Sell" although the page passed "Notice", so the title argument is
		// not what the dialog shows.
		AlertDialog alert = dialog();
		assertEquals("Sell", title(alert));
		assertEquals("Not enough cash", message(alert));
		press(alert, DialogInterface.BUTTON_POSITIVE);
		assertFalse(alert.isShowing());
		page(main).showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	/** The type's thousands digit picks unit, building or mojo/heal; the rest is the id or action. */
	@Test
	public void confirmOkLoadsThePageItsTypeRoutesTo() {
		Main main = start();
		// Worked cases: "1105" has thousands digit 1, so unit.php with id 105; "2017" gives
		// building.php with id 17; "3003" gives mojo.php with action 3; "3002" gives heal.php.
		// Types 1 and 2 are titled "Sell", type 3 "CrimeWar".
		String[][] cases = { { "1105", "unit.php?disband_id=105", "Sell" },
				{ "2017", "building.php?disband_id=17", "Sell" },
				{ "3003", "mojo.php?action_type=3", "CrimeWar" }, { "3002", "heal.php", "CrimeWar" } };
		for (String[] c : cases) {
			page(main).showConfirm("Disband", "Sure?", c[0]);
			AlertDialog confirm = dialog();
			assertEquals(c[2], title(confirm));
			press(confirm, DialogInterface.BUTTON_POSITIVE);
			assertFalse(confirm.isShowing());
			assertEquals(game(main, c[1]), lastUrl(main));
		}
		// Neither OK on type "3001" nor NO on "1005" loads anything, so the last URL must stay the
		// one from the loop.
		String before = lastUrl(main);
		page(main).showConfirm("Mojo", "Sure?", "3001");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		page(main).showConfirm("Disband", "Sure?", "1005");
		AlertDialog confirm = dialog();
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(confirm.isShowing());
		assertEquals(before, lastUrl(main));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void confirmTitlesInKorean() {
		Main main = start();
		page(main).showConfirm("\ud574\uc0b0", "?", "1005");
		assertEquals("\ud574\uc0b0", title(dialog()));
		page(main).showConfirm("\ud68c\ubcf5", "?", "3002");
		assertEquals("\uc870\ud3ed\uc804\uc7c1", title(dialog()));
	}

	@Test
	public void confirm2OkClosesAndNoLoadsTheBuildingPage() {
		Main main = start();
		String before = lastUrl(main);
		page(main).showConfirm2("Building", "Keep it?");
		AlertDialog confirm = dialog();
		assertEquals("Sell", title(confirm));
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(confirm.isShowing());
		assertEquals(before, lastUrl(main));
		page(main).showConfirm2("Building", "Keep it?");
		confirm = dialog();
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(confirm.isShowing());
		assertEquals(game(main, "building.php?disband_id=?123"), lastUrl(main));
	}

	@Test
	public void dataFromThePage() throws Exception {
		// The controller is kept so the test can pause Main at the end and see what pausing loads.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		Main.JavaScriptInterface page = page(main);
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		// vib.php vibrates only while vibrateEnabled is set, and then for 500 ms.
		main.vibrateEnabled = false;
		page.showData("vib.php", "");
		assertFalse(shadowOf(vibrator).isVibrating());
		main.vibrateEnabled = true;
		page.showData("vib.php", "");
		assertEquals(500, shadowOf(vibrator).getMilliseconds());

		// copy.php puts the data on the clipboard and also toasts it.
		page.showData("copy.php", "GW-1234");
		assertEquals("GW-1234", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("GW-1234", ShadowToast.getTextOfLatestToast());

		// openURL.php opens the data with ACTION_VIEW and openURL_mail.php with ACTION_SENDTO,
		// each keeping the data string unchanged.
		page.showData("openURL.php", "http://cafe.example/gangwar");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://cafe.example/gangwar", view.getDataString());
		page.showData("openURL_mail.php", "mailto:help@example.com");
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@example.com", mail.getDataString());

		String[] bought = new String[1];
		// The billing bridge is replaced by a stub that records the product id, so payment.php can
		// be checked without a store; the one-element array lets the anonymous class write the
		// result.
		main.billing = new BillingWebBridge() {
			@Override
			public void purchaseItem(String pid) {
				bought[0] = pid;
			}
		};
		page.showData("payment.php", "50");
		assertEquals("50", bought[0]);

		page.showSoundPlay("gunner.mp3");
		assertTrue(sounds(main).wasResourcePlayed(R.raw.gunner));
		// Clearing the played list makes the next check see only plays made after sound is turned
		// off.
		sounds(main).clearPlayed();
		main.soundEnabled = false;
		page.showSoundPlay("gunner.mp3");
		assertFalse(sounds(main).wasResourcePlayed(R.raw.gunner));

		page.setRefillTime(120, 300);
		assertEquals(120, main.energyRemainTime);
		assertEquals(300, main.staminaRemainTime);
		// Pausing asks the page for its refill times by loading javascript:getRefillTime(); the
		// page answers through setRefillTime.
		controller.pause();
		assertEquals("javascript:getRefillTime()", lastUrl(main));
	}
}
