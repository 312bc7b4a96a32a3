/*
 * Inventory callback. When result.c() is true it logs a failed query; otherwise it hands the
 * inventory to checkInventory on the bridge held statically in BillingListeners.
 */
package com.torririo.gangwarmk_free;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
	final BillingListeners holder;
	
	InventoryListener(BillingListeners holder) {
		this.holder = holder;
	}
	
	@Override
	public void a(IabResult result, Inventory inventory) {
		if(result.c()) {
			Log.e("WebWrapper_Billing", "Failed to query inventory: " + result);
		} else {
			BillingListeners.wrapper.checkInventory(inventory);
		}
	}
}
