/*
 * Receives the IabHelper setup result: when result.b() is false it logs the setup problem,
 * otherwise it passes a fresh inventory listener to billingHelper.a, and that listener later
 * reaches checkInventory.
 */
package com.torririo.gangwarmk_free;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
	
	final BillingWebBridge wrapper;
	
	BillingSetupListener(BillingWebBridge wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public void a(IabResult result) {
		if (!result.b()) {
			Log.e("WebWrapper_Billing", "Problem setting up in-app billing: " + result);
		} else {		
			BillingWebBridge.billingHelper.a(new BillingListeners(wrapper).inventoryListener);
		}
	}
}
