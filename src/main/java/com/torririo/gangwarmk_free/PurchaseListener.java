/*
 * Purchase callback for purchaseItem. When result.c() is true it logs the error; otherwise it
 * passes the purchase and this holder's consume listener to billingHelper.a, and that listener
 * sends the receipt.
 */
package com.torririo.gangwarmk_free;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

	final BillingListeners holder;
	
	PurchaseListener(BillingListeners holder) {
		this.holder = holder;
	}
	
	@Override
	public void a(IabResult result, Purchase purchase) {
		if (result.c()) {
			Log.e("WebWrapper_Billing", "Error purchasing: " + result);
		} else {
            BillingWebBridge.billingHelper.a(purchase, holder.consumeListener);
		}
	}
}
