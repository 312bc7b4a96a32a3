package com.cynetix.iap;

import android.app.Activity;

import com.cynetix.iap.protocol.IapBase;

/**
 * Host activity of an SKT purchase: initialize() with the setting, then requestPurchase().
 * The engine (IapBase) queries the item on the billing server named by the setting, asks the
 * listener and then the user whether to go on, charges the item, and reports to the listener on
 * the UI thread.
 */
public class IAPActivity extends Activity {
	private IapBase iap;

	protected void initialize(IapSetting setting) {
		if (iap != null) {
			iap.close();
		}
		iap = new IapBase(this, setting);
	}

	/**
	 * @param itemCode the product to buy
	 * @param payload the developer's payload, sent with the charge
	 * @param userId the buyer
	 * @param token the buyer's token for the charge
	 */
	protected void requestPurchase(String itemCode, String payload, String userId, String token) {
		iap.requestPurchase(itemCode, payload, userId, token);
	}

	@Override
	protected void onDestroy() {
		if (iap != null) {
			iap.close();
		}
		super.onDestroy();
	}
}
