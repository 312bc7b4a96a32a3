/*
 * Stand-in for the app store's in-app billing helper library (outside code): one owned item.
 */
package com.android.vending.billing.util;

public class Purchase {
	final String orderId;
	final String sku;

	Purchase(String orderId, String sku) {
		this.orderId = orderId;
		this.sku = sku;
	}

	/** The store's order id. */
	public String a() {
		return orderId;
	}

	/** The product id (sku). */
	public String b() {
		return sku;
	}
}
