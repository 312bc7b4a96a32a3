/*
 * Runs InAppActivityLGT against an LgtPurchaseServer and an LgtWifiGateway, whose addresses reach
 * the code through system properties. The test also uses a file root in a temporary folder and a
 * shadowed phone number and SIM operator. network chooses Wi-Fi or mobile data, and the Wi-Fi
 * tests expect the gateway to take part. The purchase tasks run off the main thread, so alert
 * polls the main looper until the wanted dialog appears. Tests check the result code, the int
 * resultData_sub and the order of request names the server recorded.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.cynetix.lguiab.manager.purchase.FinalVersionPurchaseTask;
import com.cynetix.lguiab.manager.purchase.ProductInfoTask;
import com.cynetix.lguiab.manager.purchase.PurchaseHistoryTask;
import com.cynetix.lguiab.manager.purchase.UseItemTask;
import com.cynetix.lguiab.standin.LgtPurchaseServer;
import com.cynetix.lguiab.standin.LgtWifiGateway;
import com.selvarel.tlv.FileCrypto;

/** The LGT purchase as the game starts it: InAppActivityLGT against the server and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityLGTTest {
	/**
	 * A fresh folder for each test becomes FileCrypto.root, so files such as the kept certificate
	 * don't carry over between tests.
	 */
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private LgtPurchaseServer server;
	private LgtWifiGateway gateway;

	@Before
	public void setUp() throws Exception {
		server = new LgtPurchaseServer(0);
		server.addProduct("P1", "Sword", "I", 1000);
		gateway = new LgtWifiGateway(0);
		// All three properties are set before any activity starts, and the probe address points at
		// the gateway as well.
		System.setProperty("lguiab.server", server.getAddress());
		System.setProperty("lguiab.gateway", gateway.getAddress());
		System.setProperty("lguiab.probe", gateway.getAddress());
		FileCrypto.root = root.getRoot();
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+821012345678");
		shadowOf(tm).setSimOperator("45006");
		// Each test starts on mobile data unless it calls network(true).
		network(false);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		gateway.stop();
		System.clearProperty("lguiab.server");
		System.clearProperty("lguiab.gateway");
		System.clearProperty("lguiab.probe");
	}

	/**
	 * The two network types are always set opposite to each other, so exactly one of Wi-Fi and
	 * mobile is connected.
	 */
	private static void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, !wifi));
	}

	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED
				: NetworkInfo.State.DISCONNECTED);
	}

	private static InAppActivityLGT start(String sendData) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppActivityLGT.class);
		intent.putExtra("sendData", sendData);
		intent.putExtra("isForTest", true);
		return Robolectric.buildActivity(InAppActivityLGT.class, intent).setup().get();
	}

	/** The showing alert whose message holds text, waited for while the tasks run. */
	private static AlertDialog alert(String text) throws InterruptedException {
		// Each round idles the main looper, checks every showing alert and sleeps 10 ms. After 20
		// s without a match it fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// ProgressDialog extends AlertDialog, so it is excluded to leave only alerts that
				// carry a message.
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
					return (AlertDialog) d;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no alert with: " + text);
	}

	private static void click(AlertDialog d, int button) {
		// Idling after the click lets the handler's follow-up work, such as finishing, run before
		// the next check.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertError(InAppActivityLGT a, int sub) {
		assertEquals(258, shadowOf(a).getResultCode());
		// Here resultData_sub is read as an int, and a missing extra yields -1.
		assertEquals(sub, shadowOf(a).getResultIntent().getIntExtra("resultData_sub", -1));
	}

	private InAppActivityLGT buy() throws InterruptedException {
		// sendData has six backtick-separated fields; the bad-input test shows that three are not
		// enough.
		InAppActivityLGT a = start("P1`user1`1000`1`stage1`Sword");
		click(alert("Sword 1000원\n구매하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
		return a;
	}

	@Test
	public void badSendDataShowsTheErrorDialog() throws InterruptedException {
		InAppActivityLGT a = start("P1`user1`1000");
		assertNotNull(alert("결제 메소드의 매개변수 값이 잘못 되었습니다."));
		// Bad input is caught before any request reaches the server, and the activity stays open.
		assertEquals(Arrays.asList(), server.getRequests());
		assertFalse(a.isFinishing());
	}

	@Test
	public void paidOverMobileDataEndsWith256() throws InterruptedException {
		server.setNextPurchasePaid();
		InAppActivityLGT a = buy();
		click(alert("결제가 완료되었습니다."), AlertDialog.BUTTON_POSITIVE);
		assertEquals(256, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// A paid item purchase sends BuyCheck and then BuyConfirm.
		assertEquals(Arrays.asList("BuyCheck", "BuyConfirm"), server.getRequests());
	}

	@Test
	public void paidOverWifiThroughTheGatewayEndsWith256() throws InterruptedException {
		network(true);
		server.setNextPurchasePaid();
		InAppActivityLGT a = buy();
		click(alert("결제가 완료되었습니다."), AlertDialog.BUTTON_POSITIVE);
		assertEquals(256, shadowOf(a).getResultCode());
		assertEquals(Arrays.asList("BuyCheck", "BuyConfirm"), server.getRequests());
		// the gateway's certificate, kept from the handshake
		assertTrue(new File(root.getRoot(), "data/data/" + a.getPackageName() + "/signCert.der").isFile());
	}

	@Test
	public void unpaidEndsWith258AndTheListenersText() throws InterruptedException {
		InAppActivityLGT a = buy();
		AlertDialog notice = alert("요금제에 따른 이용 한도가 초과되었습니다.");
		// The result is already set while the notice is still up; finishing waits for its button.
		assertError(a, LgtPurchaseServer.UNPAID);
		assertFalse(a.isFinishing());
		click(notice, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void fullVersionIsBoughtByFeeCharging() throws InterruptedException {
		server.addProduct("F1", "Full", "F", 3000);
		InAppActivityLGT a = start("F1`user1`3000`1`stage1`Full");
		click(alert("Full 3000원\n구매하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
		// The first attempt is not marked paid and fails with UNPAID. The request list is not
		// cleared, so the second attempt's requests are added to it.
		alert("결제가 승인되지 않았습니다.");
		assertError(a, LgtPurchaseServer.UNPAID);

		server.setNextPurchasePaid();
		a = start("F1`user1`3000`1`stage1`Full");
		click(alert("구매하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
		click(alert("정식판 전환 상품을 다운로드 하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(256, shadowOf(a).getResultCode());
		// A product of type F goes through FeeCharging instead of BuyConfirm, once per attempt.
		assertEquals(Arrays.asList("BuyCheck", "FeeCharging", "BuyCheck", "FeeCharging"), server.getRequests());
	}

	@Test
	public void cancelAtTheConfirmEndsWith257() throws InterruptedException {
		InAppActivityLGT a = start("P1`user1`1000`1`stage1`Sword");
		click(alert("구매하시겠습니까?"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(257, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// Declining the question stops after BuyCheck, with no further request.
		assertEquals(Arrays.asList("BuyCheck"), server.getRequests());
	}

	@Test
	public void tasksRunWhenExecutedWithoutArguments() throws Exception {
		InAppActivityLGT a = start("P1`user1`1000`1`stage1`Sword");
		AsyncTask[] tasks = { new ProductInfoTask(a, "APP", "P1"), new UseItemTask(a, "APP", "P1"),
				new PurchaseHistoryTask(a, "APP", "user1"),
				new FinalVersionPurchaseTask(a, "APP", "P1", "user1", 1000, "1", "stage1", "") };
		for (AsyncTask t : tasks) {
			// Each task runs with no arguments and must return a non-null result within 20 s.
			t.execute();
			assertNotNull(t.get(20, TimeUnit.SECONDS));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// BuyCheck comes from the activity's own start. After that there is one request per task
		// in the order they ran, so PurchaseHistoryTask shows up as AuthAll and
		// FinalVersionPurchaseTask as FeeCharging.
		assertEquals(Arrays.asList("BuyCheck", "ProductInfo", "UseItem", "AuthAll", "FeeCharging"), server.getRequests());
	}

	@Test
	public void gatewayThatKeepsAskingToRekeyGivesTheWifiErrorAfterOneRetry() throws Exception {
		gateway.stop();
		final AtomicInteger hellos = new AtomicInteger();
		// A gateway that counts every hello it receives and changes one byte of it before
		// answering.
		gateway = new LgtWifiGateway(0) {
			@Override
			public byte[] serverRecord(byte[] hello) throws Exception {
				hellos.incrementAndGet();
				hello[8 + (hello[7] & 0xFF) + 24] = 0; // as if no secret came: the certificate again
				return super.serverRecord(hello);
			}
		};
		// The replacement gateway has its own address, so the property is set again before the
		// activity starts.
		System.setProperty("lguiab.gateway", gateway.getAddress());
		network(true);
		InAppActivityLGT a = start("P1`user1`1000`1`stage1`Sword");
		alert("네트워크 에러입니다.");
		assertError(a, 9002);
		// Two hellos means the first handshake plus exactly one retry, after which the activity
		// gives 9002.
		assertEquals(2, hellos.get());
	}

	@Test
	public void serverDownGivesTheNetworkError() throws Exception {
		server.stop();
		InAppActivityLGT a = start("P1`user1`1000`1`stage1`Sword");
		// Over mobile data, an unreachable server gives sub-code 9001.
		alert("네트워크 에러입니다. 잠시 후 재실행 해주세요");
		assertError(a, 9001);

		network(true);
		a = start("P1`user1`1000`1`stage1`Sword");
		// No alert text is waited for here, so the loop polls until a result intent is set, for up
		// to 20 s.
		shadowOf(Looper.getMainLooper()).idle();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(a).getResultIntent() == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Over Wi-Fi, the same outage gives 9002.
		assertError(a, 9002);
	}
}
