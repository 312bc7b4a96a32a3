/*
 * Checks three things under a shadowed phone number, SIM operator and network state: the XML
 * RequestXml builds for buy check and buy confirm, the result objects ResponseParser builds from
 * replies, and the body HttpResponseReader takes from raw HTTP replies. The response helper wraps
 * each reply body in a common envelope with status 0 and message OK.
 */
package com.cynetix.lguiab.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.cynetix.lguiab.model.AuthInfoResult;
import com.cynetix.lguiab.model.ChargeResult;
import com.cynetix.lguiab.model.ItemListResult;

/** The request XML the purchase server gets and the reading of its replies. */
@RunWith(RobolectricTestRunner.class)
public class RequestXmlTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The +82 prefix becomes a leading 0 in the encrypted ctn that the buy check test expects,
		// and the operator set here goes with the comtype L it expects.
		shadowOf(tm).setLine1Number("+821012345678");
		shadowOf(tm).setSimOperator("45006");
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types get an entry so that only the requested one is connected; -1 matches neither
		// and leaves the device offline.
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean up = t == type;
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, up ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED));
		}
	}

	@Test
	public void buyCheckCarriesTheItemTheCarrierAndTheEncryptedNumber() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		String xml = RequestXml.buildBuyCheckXml(context, "APP", "P1");
		// request_time is checked only as 14 digits, and Wi-Fi gives networktype D.
		assertTrue(xml, xml.matches("(?s).*<service_name>BuyCheck</service_name>.*<request_time>\\d{14}</request_time>.*"
				+ "<pid>P1</pid>.*<appid>APP</appid>.*<comtype>L</comtype>.*<deviceip>\\d+\\.\\d+\\.\\d+\\.\\d+</deviceip>.*"
				+ "<networktype>D</networktype>.*"));
		assertTrue(xml, xml.contains("<ctn>" + AesCrypto.encryptDefault("01012345678") + "</ctn>"));
	}

	@Test
	public void mobileDeviceIpIsTheLocalAddressAndNoNetworkBuildsNothing() throws Exception {
		// On mobile the device IP is the local address used to reach the host and port in
		// lguiab.probe, so a loopback listener is opened and the expected address is 127.0.0.1.
		ServerSocket probe = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		System.setProperty("lguiab.probe", "127.0.0.1:" + probe.getLocalPort());
		try {
			network(ConnectivityManager.TYPE_MOBILE);
			String xml = RequestXml.buildBuyConfirmXml(context, "P1", "APP", "user", 1000, "1", "stage");
			assertTrue(xml, xml.contains("<deviceip>127.0.0.1</deviceip>"));
			assertTrue(xml, xml.contains("<bp_ip>user</bp_ip>") && xml.contains("<bp_port>1000</bp_port>")
					&& xml.contains("<bp_uri>1</bp_uri>") && xml.contains("<bp_data>stage</bp_data>"));
			// With a null bp_uri no bp_ element is written at all, not even for the other three
			// values.
			assertFalse(RequestXml.buildBuyConfirmXml(context, "P1", "APP", "user", 1000, null, "stage").contains("bp_"));

			network(-1);
			assertNull(RequestXml.buildBuyCheckXml(context, "APP", "P1"));
		} finally {
			System.clearProperty("lguiab.probe");
			probe.close();
		}
	}

	private static String response(String body) {
		return "<response><service_name>X</service_name><result_code>0</result_code><status>0</status><msg>OK</msg>"
				+ body + "</response>";
	}

	@Test
	public void repliesFillTheirResults() {
		// The asserts pin which product element fills which getter of the info as the parser maps
		// them: productName to price, productType to count, productKind to expireDate and price to
		// status.
		AuthInfoResult check = ResponseParser.parseBuyCheck(response("<product><pid>P1</pid><productName>Sword"
				+ "</productName><productType>1</productType><productKind>I</productKind><price>1000</price></product>"));
		assertEquals(0, check.getStatusCode());
		assertEquals("OK", check.getMessage());
		assertEquals("Sword", check.getInfo().getPrice());
		assertEquals("1", check.getInfo().getCount());
		assertEquals("I", check.getInfo().getExpireDate());
		assertEquals("1000", check.getInfo().getStatus());

		ChargeResult charge = ResponseParser.parseFeeCharging(response("<product><pid>P1</pid><aid>A7</aid></product>"));
		assertEquals("A7", charge.getInfo().getItemId());

		// Each d value holds seven semicolon-separated fields, and the last one is the URL.
		ItemListResult all = ResponseParser.parseAuthAll(response("<tot>1</tot><pt><n>1000</n><d>Sword;5;-;-;1;A1;u</d></pt>"));
		assertEquals(1, all.getItems().size());
		assertEquals("u", ((com.cynetix.lguiab.model.ItemInfo) all.getItems().get(0)).getUrl());
	}

	/** The body readHttpBody gives for the reply's head followed by the body bytes. */
	private static String readBody(String head, byte[] body) throws Exception {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(head.getBytes("US-ASCII"));
		reply.write(body);
		return new String(HttpResponseReader.readHttpBody(new ByteArrayInputStream(reply.toByteArray())), "UTF-8");
	}

	@Test
	public void httpRepliesGiveTheBodyAsSentChunkedOrNot() throws Exception {
		// The first chunk is 0x10 = 16 bytes, which ends one byte into the three-byte UTF-8 form
		// of the first Korean character after the 15-byte <response><msg>. The chunks must
		// therefore be joined as bytes before decoding, and the 2024 line must stay data.
		String text = "<response><msg>완료</msg>\n2024\n</response>\n";
		byte[] b = text.getBytes("UTF-8");
		ByteArrayOutputStream chunked = new ByteArrayOutputStream();
		chunked.write("10\r\n".getBytes("US-ASCII"));
		chunked.write(b, 0, 16);
		chunked.write(("\r\n" + Integer.toHexString(b.length - 16) + "\r\n").getBytes("US-ASCII"));
		chunked.write(b, 16, b.length - 16);
		chunked.write("\r\n0\r\n\r\n".getBytes("US-ASCII"));
		assertEquals(text, readBody("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nContent-Type: text/xml\r\n"
				+ "Connection: close\r\n\r\n", chunked.toByteArray()));
		// Without chunking, the body is read to the end of the stream or by Content-Length, which
		// is written here with no space after the colon.
		assertEquals(text, readBody("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n", b));
		assertEquals(text, readBody("HTTP/1.1 200 OK\r\nContent-Length:" + b.length + "\r\n\r\n", b));
	}

	@Test
	public void malformedRepliesGiveNoResult() {
		assertNull(ResponseParser.parseBuyCheck(response("").replace("<status>0", "<status>x")));
		// A non-numeric status, or a d value whose seventh field is empty, gives null instead of a
		// result.
		assertNull(ResponseParser.parseAuthAll(response("<tot>1</tot><pt><n>1000</n><d>Sword;5;-;-;1;A1;</d></pt>")));
	}
}
