/*
 * Runs InAppActivityKT end to end against a KtBillingServer that is started before each test and
 * stopped after it. Each test sets up the server (PIN, paid flag, limits), starts the activity
 * with sendData, and works the popups through PurchaseScreen. It then checks the result code and
 * the string extras resultData and resultData_sub. A completed purchase gives 256 with "success",
 * a failure reported by the server gives 258 with the server's code and message, and cancel gives
 * RESULT_CANCELED.
 */
package com.obvono.lib;

import static com.kt.olleh.inapp.PurchaseScreen.click;
import static com.kt.olleh.inapp.PurchaseScreen.shown;
import static com.kt.olleh.inapp.PurchaseScreen.start;
import static com.kt.olleh.inapp.PurchaseScreen.text;
import static com.kt.olleh.inapp.PurchaseScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.kt.olleh.inapp.PurchaseScreen;
import com.kt.olleh.inapp.TimerService;
import com.kt.olleh.inapp.session.AppConfig;
import com.kt.olleh.inapp.ui.PopupDialog;
import com.kt.olleh.standin.KtBillingServer;

/** The KT purchase as the game starts it: InAppActivityKT against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityKTTest {
	private KtBillingServer server;

	@Before
	public void setUp() throws Exception {
		server = PurchaseScreen.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Checks the code and both string extras; pass null for sub when the result carries no
	 * resultData_sub.
	 */
	private static void assertResult(Activity a, int code, String data, String sub) {
		assertEquals(code, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(data, result.getStringExtra("resultData"));
		assertEquals(sub, result.getStringExtra("resultData_sub"));
	}

	private static String alertTitle() {
		// The latest alert stays recorded after it closes, so a closed alert counts as having no
		// title.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert.isShowing() ? String.valueOf(shadowOf(alert).getTitle()) : null;
	}

	/** PIN dialog with the item, a PIN typed in and the purchase asked for. */
	private PopupDialog buyWithPin(Activity a, String pin) {
		PopupDialog d = shown();
		// Passing the whole dialog text as the message shows what the popup held when the check
		// fails.
		assertTrue(text(d), text(d).contains("Gold|1000원\n해당 아이템을 구매하시겠습니까?"));
		type(d, pin);
		// The same dialog is returned, so a caller can type into it again for another try, as the
		// wrong-PIN test does.
		click(d, "구매");
		return d;
	}

	private static void finishDone(Activity a) {
		PopupDialog done = shown();
		assertTrue(text(done), text(done).contains("결제가 완료되었습니다."));
		click(done, "확인");
		assertResult(a, 256, "success", null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void badSendDataShowsTheErrorDialog() {
		// A single field with no backtick separator leads to the error alert instead of a popup.
		start("D1");
		assertEquals("오류", alertTitle());
	}

	@Test
	public void paidPurchaseWithPinEndsWith256AndOpensThePinSession() {
		server.setPin("1234");
		server.setNextPurchasePaid();
		Activity a = start("APP`D1");
		buyWithPin(a, "1234");
		// A purchase made with a typed PIN starts TimerService and keeps the PIN in AppConfig.
		assertEquals(TimerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("1234", AppConfig.savedPin);
		finishDone(a);
	}

	@Test
	public void paidPurchaseWithoutPinEndsWith256() {
		server.setNextPurchasePaid();
		Activity a = start("APP`D1");
		// With no PIN set on the server, the first popup offers a purchase without a PIN. The
		// popup that follows repeats the item and price.
		click(shown(), "보안번호 없이 구매");
		PopupDialog d = shown();
		assertTrue(text(d), text(d).contains("Gold|1000원"));
		click(d, "구매");
		finishDone(a);
	}

	@Test
	public void paidPurchaseAfterPinSetupEndsWith256() {
		server.setNextPurchasePaid();
		Activity a = start("APP`D1");
		PopupDialog setup = shown();
		// The same first popup has two fields, filled here with the new PIN and its repeat.
		type(setup, "1234", "1234");
		click(setup, "확인");
		PopupDialog guide = shown();
		assertTrue(text(guide), text(guide).startsWith("보안번호 설정 완료|"));
		click(guide, "확인");
		buyWithPin(a, "1234");
		finishDone(a);
	}

	@Test
	public void unpaidPurchaseEndsWith258AndItsCode() {
		server.setPin("1234");
		Activity a = start("APP`D1");
		buyWithPin(a, "1234");
		// An unpaid purchase puts the server's UNPAID code both in the alert title and in
		// resultData.
		assertEquals("아이템 구매 실패 : " + KtBillingServer.UNPAID, alertTitle());
		assertResult(a, 258, KtBillingServer.UNPAID, "not paid");
	}

	@Test
	public void wrongPinIsReportedWithItsCountAndLocksOutAtFive() {
		server.setPin("1234");
		server.setNextPurchasePaid();
		Activity a = start("APP`D1");
		PopupDialog pinDialog = buyWithPin(a, "9999");
		assertEquals("아이템 구매 실패 : B011", alertTitle());
		assertResult(a, 258, "B011", "보안번호가 틀렸습니다. 다시 입력해 주십시오.(오류횟수:1)");
		// Tries 2 to 5 reuse the same PIN dialog with 9992 to 9995. After the fifth wrong PIN the
		// lockout notice shows instead of another count.
		for (int i = 2; i <= 5; i++) {
			type(pinDialog, "999" + i);
			click(pinDialog, "구매");
		}
		PopupDialog notice = shown();
		assertTrue(text(notice), text(notice).startsWith("보안번호 오류 안내|보안번호 입력 5회 이상 오류 입니다."));
		click(notice, "확인");
		// After the lockout notice, the result keeps B011, but its message changes to say five or
		// more.
		assertResult(a, 258, "B011", "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)");
	}

	@Test
	public void eachPurchaseLimitShowsItsNoticeAndReachesTheCaller() {
		String[][] limits = { { "B007", "total", "구매한도를 초과하여 더 이상 구매하실 수 없습니다." },
				{ "B009", "daily", "일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다." },
				{ "B010", "monthly", "월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다." } };
		server.setPin("1234");
		for (int i = 0; i < limits.length; i++) {
			// Exactly one limit is 0 in each round: round 0 passes (0,9,9), round 1 passes (9,0,9)
			// and round 2 passes (9,9,0). These are paired with B007, B009 and B010 in that order.
			server.setLimits(i == 0 ? 0 : 9, i == 1 ? 0 : 9, i == 2 ? 0 : 9);
			Activity a = start("APP`D1");
			buyWithPin(a, "1234");
			PopupDialog notice = shown();
			// The whole notice text is compared, so any extra text in the dialog fails the check.
			assertEquals("구매 실패|" + limits[i][1] + " purchase limit reached|확인|", text(notice));
			click(notice, "확인");
			assertEquals("아이템 구매 실패 : " + limits[i][0], alertTitle());
			assertResult(a, 258, limits[i][0], limits[i][2]);
		}
	}

	@Test
	public void cancelInThePinDialogClosesWithoutResult() {
		server.setPin("1234");
		Activity a = start("APP`D1");
		click(shown(), "취소");
		assertTrue(a.isFinishing());
		// Cancel ends with RESULT_CANCELED, not with any of the codes 256 to 258.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void myPageOpensTheStoreAndEndsThePinSession() {
		server.setPin("1234");
		// Set beforehand so the test can see the My page click clear it.
		AppConfig.pinSaved = true;
		Activity a = start("APP`D1");
		click(shown(), "보안번호 관리 (My)");
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront", store.getType());
		assertEquals("http://store.example/hybrid/appMy?tab=CERT", store.getStringExtra("INAPP_URL"));
		assertEquals(false, AppConfig.pinSaved);
	}

	@Test
	public void myPageWithoutTheStoreReportsZ999() {
		server.setPin("1234");
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, as
		// on a device without the store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity a = start("APP`D1");
		click(shown(), "보안번호 관리 (My)");
		PopupDialog notice = shown();
		assertTrue(text(notice), text(notice).startsWith("안내|"));
		click(notice, "확인");
		assertResult(a, 258, "Z999", "올레마켓이 설치되지 않았습니다.\n설치 후 다시 시도해 주십시오.");
	}

	@Test
	public void unreachableServerReachesTheCallerAsAnError() {
		// With the server stopped before start, the first request fails; this is reported as E999
		// with code 258.
		server.stop();
		Activity a = start("APP`D1");
		assertEquals("아이템 구매 실패 : E999", alertTitle());
		assertEquals(258, shadowOf(a).getResultCode());
	}
}
