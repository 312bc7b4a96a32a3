/*
 * Receives SKT in-app purchase callbacks for an InAppActivitySKT and maps them to activity
 * results: completion sets 256, the purchase-cancel, join-cancel and dialog-error callbacks set
 * 257, and onError sets 258 with both codes as int extras. Query callbacks only log, and two
 * dismissal callbacks finish without setting a result.
 */
package com.obvono.lib;

import android.content.Intent;

import com.cynetix.iap.IapListener;
import com.cynetix.iap.protocol.ItemInfo;
import com.cynetix.iap.protocol.ProductInfo;
import com.cynetix.iap.protocol.PurchaseData;
import com.obvono.lib.utils.PushRegistrar;

class SktBillingListener implements IapListener {
    final InAppActivitySKT activity;
    
    SktBillingListener(InAppActivitySKT _Activity) {
      super();
      activity = _Activity;
    }

	@Override
	public void onItemAuthInfo(PurchaseData pd) {
		PushRegistrar.logDebug("SKT listener", "onItemAuthInfo");
	}

	@Override
	public void onItemUseQuery(ItemInfo ii) {
		PushRegistrar.logDebug("SKT listener", "onItemUseQuery");
	}

	@Override
	public void onWholeQuery(ProductInfo[] pi) {
		PushRegistrar.logDebug("SKT listener", "onWholeQuery");
	}

	@Override
	public Boolean onItemQueryComplete() {
		PushRegistrar.logDebug("SKT listener", "onItemQueryComplete");
		return true;
	}

	@Override
	public void onItemPurchaseComplete() {
		PushRegistrar.logDebug("SKT listener", "onItemPurchaseComplete");
		Intent intent = new Intent();
		activity.setResult(256, intent);
		
		activity.finish();
	}

	@Override
	public void onDlgPurchaseCancel() {
		PushRegistrar.logDebug("SKT listener", "onDlgPurchaseCancel");
		Intent intent = new Intent();
		activity.setResult(257, intent);
		activity.finish();
	}

	@Override
	public void onJoinDialogCancel() {
		PushRegistrar.logDebug("SKT listener", "onJoinDialogCancel");
		Intent intent = new Intent();
		activity.setResult(257, intent);
		activity.finish();
	}

	@Override
	public void onDlgAutoPurchaseInfoCancel() {
		PushRegistrar.logDebug("SKT listener", "onDlgAutoPurchaseInfoCancel");
		// This and onPurchaseDismiss finish without calling setResult, so the caller sees whatever
		// result was set earlier, or the platform default of RESULT_CANCELED if none was.
		activity.finish();
	}

	@Override
	public void onPurchaseDismiss() {
		PushRegistrar.logDebug("SKT listener", "onPurchaseDismiss");
		activity.finish();
	}

	@Override
	public void onDlgError() {
		// A dialog error is reported as 257, the same code as a cancel, not as 258.
		PushRegistrar.logDebug("SKT listener", "onDlgError");
		Intent intent = new Intent();
		activity.setResult(257, intent);
		activity.finish();
	}
    
    @Override
    public void onError(int errorCode, int innerErrorCode) {
        PushRegistrar.logDebug("SKT listener", "onError");

        // The switch has only a default branch, so every error code takes the same path; it sets
        // the result and returns without finishing the activity.
        switch(errorCode) {
        default:
            Intent intent = new Intent();
            intent.putExtra("resultData", errorCode);
            intent.putExtra("resultData_sub", innerErrorCode);
            activity.setResult(258, intent);
            return;
        }
    }

}
