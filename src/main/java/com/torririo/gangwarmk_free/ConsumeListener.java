/*
 * Consume callback used by both checkInventory and PurchaseListener. When result.b() is true it
 * has the static bridge in BillingListeners send the receipt; otherwise it logs the error.
 */
package com.torririo.gangwarmk_free;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener {
	final BillingListeners holder;
	
	ConsumeListener(BillingListeners holder) {
		this.holder = holder;
	}
	
	@Override
	public void a(Purchase purchase, IabResult result) {
		if(result.b()) {
			BillingListeners.wrapper.sendReceipt(purchase);
		} else {
			Log.e("WebWrapper_Billing", "Error while consuming: " + result);
		}
	}
}
