/*
 * Groups one inventory, one purchase and one consume listener, each built with this holder, and
 * stores the bridge they report to in a static field.
 */
package com.torririo.gangwarmk_free;

import com.android.vending.billing.util.IabHelper;

public class BillingListeners {	
	
	/**
	 * Every new BillingListeners overwrites this, so all listeners report to the bridge passed
	 * most recently.
	 */
	static BillingWebBridge wrapper = null;
	
	public IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);	
	public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	public IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeListener(this);	
	
	BillingListeners(BillingWebBridge wrapper) {
		BillingListeners.wrapper = wrapper;
	}
}
