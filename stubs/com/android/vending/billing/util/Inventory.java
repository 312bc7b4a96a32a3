/*
 * Stand-in for the app store's in-app billing helper library (outside code): the items the user
 * owns, as the store reported them.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/** The owned purchase of this sku, or null. */
	public Purchase a(String sku) {
		return purchases.get(sku);
	}

	/** Whether this sku is owned. */
	public boolean b(String sku) {
		return purchases.containsKey(sku);
	}
}
