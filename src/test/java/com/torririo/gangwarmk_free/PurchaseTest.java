/*
 * Runs Main's purchase flow against IabHelper, which keeps owned items in the preferences file
 * that store() reads and answers a purchase unpaid unless setNextPurchasePaid() was called before
 * it. A paid purchase must leave no owned item and load an encrypted receipt URL, and an unpaid
 * one must leave the page and the store untouched. The pid-to-product mapping and the consume of
 * items already owned at startup are checked too.
 */
package com.torririo.gangwarmk_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.util.IabHelper;
import com.cynetix.iap.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static SharedPreferences store() {
		// This is the file name IabHelper uses for owned items, so a test can seed or inspect what
		// counts as owned.
		return RuntimeEnvironment.getApplication().getSharedPreferences("billing_store_standin", Context.MODE_PRIVATE);
	}

	private static Main.JavaScriptInterface page(Main main) {
		return (Main.JavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("Android");
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void paidPurchaseIsConsumedAndSendsTheEncryptedReceipt() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The flag is static and the next purchase call clears it, so only this one purchase is
		// paid.
		IabHelper.setNextPurchasePaid();
		page(main).showData("payment.php", "60");

		// pid 60 buys gangwars.item.0050, so its absence shows the bought item was consumed after
		// the purchase recorded it.
		assertFalse(store().contains("gangwars.item.0050"));
		String url = shadowOf(main.webView).getLastLoadedUrl();
		String prefix = GameConfig.cachedValue + a_2.a("bW9qby5waHA/cmVjZWlwdD0=");
		// The rest of the URL must be one or more groups of 32 hex digits, that is, whole 16-byte
		// cipher blocks.
		assertTrue(url, url.startsWith(prefix) && url.substring(prefix.length()).matches("([0-9a-f]{32})+"));
		String hex = url.substring(prefix.length());
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of hex digits becomes one byte, e.g. "3f" gives 63; the cast turns values
			// above 127 into negative bytes.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"),
				new IvParameterSpec("fedcba9876543210".getBytes()));
		String[] fields = new String(cipher.doFinal(bytes)).trim().split("::");
		assertEquals(main.billing.getTodayString() + "_" + main.billing.userKey, fields[0]);
		assertEquals("market", fields[3]);
		assertEquals("60", fields[4]);
		// Fields 7 and 8 must agree: the purchase JSON in field 8 carries the order id given in
		// field 7.
		assertTrue(fields[8], fields[8].contains("\"orderId\":\"" + fields[7] + "\"")
				&& fields[8].contains("\"productId\":\"gangwars.item.0050\""));
		assertEquals(main.getString(R.string.payment_request), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidPurchaseIsLoggedAndSendsNothing() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String loginUrl = shadowOf(main.webView).getLastLoadedUrl();
		// With no paid flag set, the purchase answers cancelled.
		page(main).showData("payment.php", "60");

		assertTrue(logged("WebWrapper_Billing", "Error purchasing"));
		assertEquals(loginUrl, shadowOf(main.webView).getLastLoadedUrl());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(store().getAll().isEmpty());
	}

	@Test
	public void pidMapsToTheTableOrTheNumericFallbackAndAnEmptyPidIsRefused() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// 60 maps to 0050, so not every id is the pid padded to four digits; 10 and 7 come out as
		// 0010 and 0007.
		assertEquals("gangwars.item.0050", main.billing.getProductId("60"));
		assertEquals("gangwars.item.0010", main.billing.getProductId("10"));
		assertEquals("gangwars.item.0007", main.billing.getProductId("7"));

		page(main).showData("payment.php", "");
		assertTrue(logged("WebWrapper", "PID is null."));
		assertFalse(logged("WebWarpper_Billing", "onActivityResult"));
	}

	@Test
	public void startConsumesOneOwnedUnmanagedItemAndKeepsTheManagedOne() {
		// Seeded before the activity is built, so the inventory Main reads at startup holds these
		// three items.
		store().edit().putString("gangwars.item", "order-1").putString("gangwars.item.0120", "order-2")
				.putString("gangwars.item.0050", "order-3").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		// Two of the three stay owned and only gangwars.item.0050 is consumed; the receipt URL
		// loaded last shows the consume was sent on.
		assertTrue(store().contains("gangwars.item"));
		assertTrue(store().contains("gangwars.item.0120"));
		assertFalse(store().contains("gangwars.item.0050"));
		String url = shadowOf(main.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith(GameConfig.cachedValue + a_2.a("bW9qby5waHA/cmVjZWlwdD0=")));
	}
}
