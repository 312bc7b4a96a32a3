/*
 * Turns billing callbacks from the PurchaseObserver base into results for an InAppActivityMK. A
 * purchase result of RESULT_OK sets 256, RESULT_USER_CANCELED sets 257 and any other value sets
 * 258, each with an empty Intent before finishing; the other callbacks only log.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Handler;

import com.obvono.lib.utils.PushRegistrar;

class MkBillingListener extends PurchaseObserver {
	final InAppActivityMK activity;

	public MkBillingListener(InAppActivityMK activity, Handler handler) {
		super(activity, handler);
		this.activity = activity;
	}
	
	@Override
	 public void onPurchaseResult(PurchaseResult purchase, PurchaseInfo purchaseInfo) {
    	if (purchaseInfo == PurchaseInfo.RESULT_OK) {
    		PushRegistrar.logDebug("InAppActivityMK", "onRequestPurchaseResponse1");
    		
			Intent intent = new Intent();
			activity.setResult(256, intent);
			
    		activity.finish();
    	} else if (purchaseInfo == PurchaseInfo.RESULT_USER_CANCELED) {
    		PushRegistrar.logDebug("InAppActivityMK", "onRequestPurchaseResponse2");
    		
			Intent intent = new Intent();
			activity.setResult(257, intent);
			
    		activity.finish();
    	} else {
    		PushRegistrar.logDebug("InAppActivityMK", "onRequestPurchaseResponse3");
    		
			Intent intent = new Intent();
			activity.setResult(258, intent);
			
    		activity.finish();
    	}
	}

	@Override
	public void onPurchaseStateChanged(PurchaseItem purchase, String productId, int purchasedCount, long purchaseTime, String developerPayload) {
		if (purchase == PurchaseItem.PURCHASED) {
			PushRegistrar.logDebug("InAppActivityMK", "onPurchaseStateChange : " + productId);
		}
	}

	@Override
	public void onBillingSupported(boolean supported, String itemType) {
		// Only a null or "inapp" item type is logged; "subs" and any other type return with no
		// effect, and the supported flag is never read.
		if (itemType == null || itemType.equals("inapp")) {
			PushRegistrar.logDebug("InAppActivityMK", "onBillingSupported : " + itemType);
			
			return;
		}
		
		if (itemType.equals("subs")) {
			return;
		}

		return;
  	}
}
