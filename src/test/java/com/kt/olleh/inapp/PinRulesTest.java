/*
 * Drives the purchase screen against the KtBillingServer that PurchaseScreen starts before each
 * test and stops after it. The tests type into the PIN dialogs and check the toasts, the result
 * code and the static AppConfig PIN state. The TimerService tests fake the running tasks so that
 * the saved PIN session ends either after 30 minutes or once another app is in front.
 */
package com.kt.olleh.inapp;

import static com.kt.olleh.inapp.PurchaseScreen.click;
import static com.kt.olleh.inapp.PurchaseScreen.shown;
import static com.kt.olleh.inapp.PurchaseScreen.start;
import static com.kt.olleh.inapp.PurchaseScreen.text;
import static com.kt.olleh.inapp.PurchaseScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.kt.olleh.inapp.session.AppConfig;
import com.kt.olleh.inapp.ui.PopupDialog;
import com.kt.olleh.standin.KtBillingServer;

/** The PIN rules the purchase rests on: entry checks, the cached PIN and its 30-minute session. */
@RunWith(RobolectricTestRunner.class)
public class PinRulesTest {
	private KtBillingServer server;

	@Before
	public void setUp() throws Exception {
		server = PurchaseScreen.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pinOfOtherLengthIsRefusedAndTheDialogStays() {
		server.setPin("1234");
		server.setNextPurchasePaid();
		// The three-digit entry is refused: the same dialog instance stays shown and the activity
		// keeps running.
		Activity a = start("APP`D1");
		PopupDialog pin = shown();
		type(pin, "123");
		click(pin, "구매");
		assertEquals("보안번호를 입력해 주십시오.", ShadowToast.getTextOfLatestToast());
		assertSame(pin, shown());
		assertFalse(a.isFinishing());
	}

	@Test
	public void pinSetupNeedsTwoMatchingEntriesOfFourOrMore() {
		start("APP`D1");
		PopupDialog setup = shown();
		// Each row is PIN, confirmation and expected toast; " 12 " is four characters long yet is
		// refused, so the spaces do not count toward the four.
		String[][] cases = { { " 12 ", "12", "보안번호를 입력해 주십시오." },
				{ "1234", "12", "보안번호 확인을 입력해 주십시오." },
				{ "1234", "1235", "보안번호와 보안번호 확인이 다릅니다. 다시 입력해 주십시오." } };
		for (String[] c : cases) {
			type(setup, c[0], c[1]);
			click(setup, "확인");
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertSame(setup, shown());
		}
	}

	@Test
	public void openPinSessionBuysWithTheSavedPin() {
		server.setPin("4321");
		server.setNextPurchasePaid();
		// With a saved PIN that matches the server's, buy and confirm go through with nothing
		// typed, and the activity sets result code 256.
		AppConfig.pinSaved = true;
		AppConfig.savedPin = "4321";
		Activity a = start("APP`D1");
		click(shown(), "구매");
		click(shown(), "확인");
		assertEquals(256, shadowOf(a).getResultCode());
	}

	private static void setTasks(String packageName) {
		// A single running task whose base activity is in the given package stands for the app
		// that is in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void pinSessionEndsAfterThirtyMinutes() {
		setTasks(RuntimeEnvironment.getApplication().getPackageName());
		AppConfig.savedPin = "1234";
		TimerService service = Robolectric.buildService(TimerService.class).create().startCommand(0, 1).get();
		assertTrue(AppConfig.pinSaved);
		// idleFor moves the looper clock: the PIN is still saved at 29 minutes, and it is cleared,
		// with the service stopped, by 30.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertEquals("1234", AppConfig.savedPin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(AppConfig.pinSaved);
		assertEquals("", AppConfig.savedPin);
		assertFalse(service.running);
	}

	@Test
	public void pinSessionEndsWhenTheAppLeavesTheFront() throws InterruptedException {
		setTasks("com.other.app");
		Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
		assertTrue(AppConfig.pinSaved);
		// The loop waits in real time, up to 100 × 100 ms, without idling the main looper, so the
		// session must end off that looper.
		for (int i = 0; i < 100 && AppConfig.pinSaved; i++) {
			Thread.sleep(100);
		}
		assertFalse(AppConfig.pinSaved);
	}
}
