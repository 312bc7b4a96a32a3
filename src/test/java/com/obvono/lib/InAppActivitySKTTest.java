/*
 * Runs InAppActivitySKT against an SktBillingServer that is given a key pair, made once per class
 * with keytool. The file holding that key also becomes the JVM trust store through the
 * javax.net.ssl properties. Each test starts the server on a free port. buy launches the activity
 * and polls the main looper, answering the purchase question when it shows, until a result code is
 * set or 500 rounds pass. Tests check the code and the int extras, and that no CI request comes
 * before the question is answered.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.security.KeyStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cynetix.iap.server.SktBillingServer;

@RunWith(RobolectricTestRunner.class)
public class InAppActivitySKTTest {
	private static final char[] PASSWORD = "standin".toCharArray();
	private static KeyStore keyStore;
	private SktBillingServer server;
	private int port;

	/** A key for the stand-in, trusted as the platform's own trust store. */
	@BeforeClass
	public static void makeKey() throws Exception {
		// Only the file name is kept: the empty file is removed so that keytool creates the store
		// itself.
		File file = File.createTempFile("skt", ".p12");
		file.delete();
		file.deleteOnExit();
		// Uses the running JVM's keytool to make an EC key for CN=localhost, valid for 2 days, in
		// a PKCS12 store.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "EC", "-alias", "skt", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", file.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
		// A non-zero exit fails the class before any test runs.
		assertEquals(0, keytool.waitFor());
		keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			keyStore.load(in, PASSWORD);
		}
		// The same store is made the default trust store for connections made in this JVM.
		System.setProperty("javax.net.ssl.trustStore", file.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@AfterClass
	public static void forgetKey() {
		// Cleared after the class so that other test classes don't read these properties.
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	@Before
	public void startServer() throws Exception {
		server = new SktBillingServer(keyStore, PASSWORD);
		server.addProduct("0000301234", "권총");
		// Opens and closes a socket on port 0 to learn a free port, then starts the server on that
		// port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server.start(port);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the purchase, answering the purchase question, once it shows, with the button given. */
	private InAppActivitySKT buy(String sendData, int button) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppActivitySKT.class);
		intent.putExtra("sendData", sendData);
		InAppActivitySKT activity = Robolectric.buildActivity(InAppActivitySKT.class, intent).setup().get();
		boolean asked = false;
		// Stops once a result code is set, after at most 500 rounds of idling and waiting 20 ms,
		// which is about 10 s.
		for (int i = 0; i < 500 && shadowOf(activity).getResultCode() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
			// asked makes sure the question is answered only once, while the latest dialog may
			// still report it.
			if (!asked && question != null && question.isShowing()
					&& shadowOf(question).getMessage().toString().endsWith("구매하시겠습니까?")) {
				asked = true;
				assertEquals("권총\n구매하시겠습니까?", shadowOf(question).getMessage().toString());
				// No CI request has been made by the time the question shows.
				assertFalse(server.getRequests().contains("CI"));
				question.getButton(button).performClick();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the polling early and returns the activity in whatever state
				// it has reached.
				break;
			}
		}
		return activity;
	}

	private String purchase(int serverPort) {
		// Seven backtick-separated fields; the address and port direct the activity to the local
		// server.
		return "APP01`127.0.0.1`" + serverPort + "`0000301234`payload-1`user-1`token-1";
	}

	@Test
	public void sendDataWithoutSevenFieldsShowsErrorDialog() {
		// A single field, so no question shows and the button given is never used.
		buy("APP01", DialogInterface.BUTTON_POSITIVE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("결제 메소드의 매개변수 값이 잘못 되었습니다.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void unpaidEndsOnErrorPath() {
		InAppActivitySKT activity = buy(purchase(port), DialogInterface.BUTTON_POSITIVE);
		assertEquals(258, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// An unpaid purchase gives 2003 in resultData and the server's UNPAID code in
		// resultData_sub.
		assertEquals(2003, result.getIntExtra("resultData", -1));
		assertEquals(SktBillingServer.UNPAID, result.getIntExtra("resultData_sub", -1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The code is already 258 before the alert closes, and closing it finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(258, shadowOf(activity).getResultCode());
	}

	@Test
	public void cancelAtTheQuestionEndsWith257WithoutACharge() {
		InAppActivitySKT activity = buy(purchase(port), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(257, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// Answering no gives 257, and no CI request was ever made.
		assertFalse(server.getRequests().contains("CI"));
	}

	@Test
	public void paidEndsWith256() {
		server.setNextPurchasePaid();
		InAppActivitySKT activity = buy(purchase(port), DialogInterface.BUTTON_POSITIVE);
		assertEquals(256, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverDownGivesNetworkError() throws Exception {
		// Nothing listens on the port any more, so the activity's connection fails.
		server.stop();
		InAppActivitySKT activity = buy(purchase(port), DialogInterface.BUTTON_POSITIVE);
		assertEquals(258, shadowOf(activity).getResultCode());
		// A failed connection is reported as 2008 in resultData.
		assertEquals(2008, shadowOf(activity).getResultIntent().getIntExtra("resultData", -1));
	}
}
