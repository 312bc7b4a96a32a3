/*
 * Stand-in for the app store's in-app billing service and its helper library, which can't be had
 * here. It keeps the items the user owns in its own preferences file, as the store would: setup
 * succeeds (answered on the main thread after the caller's current work, as the store's service
 * connection answers), the inventory lists the owned items, a consume removes one. A purchase answers unpaid
 * (the buy screen ends cancelled) unless a test's own call to setNextPurchasePaid() made the next
 * one paid; the answer reaches the activity's onActivityResult as the store's buy screen would
 * send it.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static boolean nextPurchasePaid = false;

	private final SharedPreferences owned;
	private int pendingRequestCode = -1;
	private String pendingSku;
	private OnIabPurchaseFinishedListener pendingListener;

	public interface OnIabSetupFinishedListener {
		void a(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void a(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void a(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void a(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
		owned = context.getSharedPreferences("billing_store_standin", Context.MODE_PRIVATE);
	}

	/** Makes the next purchase paid; for tests only. */
	public static void setNextPurchasePaid() {
		nextPurchasePaid = true;
	}

	/** Debug logging switch. */
	public void a(boolean debug) {
	}

	/** Starts setup; the stand-in store is always there. */
	public void a(final OnIabSetupFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/** Queries the owned items. */
	public void a(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (Map.Entry<String, ?> e : owned.getAll().entrySet()) {
			inventory.purchases.put(e.getKey(), new Purchase((String) e.getValue(), e.getKey()));
		}
		listener.a(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/** Consumes an owned item, so it can be bought again. */
	public void a(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.contains(purchase.b())) {
			owned.edit().remove(purchase.b()).commit();
			listener.a(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.b()));
		} else {
			listener.a(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.b()));
		}
	}

	/** Opens the store's buy screen for the sku; its answer comes back through onActivityResult. */
	public void a(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		pendingRequestCode = requestCode;
		pendingSku = sku;
		pendingListener = listener;

		boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		Intent data = new Intent();
		data.putExtra("RESPONSE_CODE", paid ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_USER_CANCELED);
		if (paid) {
			data.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"" + UUID.randomUUID() + "\",\"productId\":\"" + sku + "\"}");
			data.putExtra("INAPP_DATA_SIGNATURE", "");
		}
		try {
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Takes the buy screen's answer; false when it belongs to another request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != pendingRequestCode || pendingListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		if (resultCode != Activity.RESULT_OK || data == null
				|| data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED) != BILLING_RESPONSE_RESULT_OK) {
			listener.a(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			return true;
		}
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		String orderId = json.substring(json.indexOf("\"orderId\":\"") + 11, json.indexOf("\",\"productId\""));
		owned.edit().putString(pendingSku, orderId).commit();
		listener.a(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(orderId, pendingSku));
		return true;
	}

	/** Ends the connection to the store. */
	public void a() {
		pendingListener = null;
	}
}
