package com.kt.olleh.inapp;

import android.app.Activity;

/**
 * Host activity of a KT in-app purchase: the caller sets its ServiceCallback, then
 * requestPurchase starts the purchase, which an InAppDialog runs on this activity.
 */
public class KTInAppActivity extends Activity {
	private ServiceCallback serviceCallback;
	private InAppDialog inAppDialog;

	public void setServiceCallback(ServiceCallback callback) {
		serviceCallback = callback;
	}

	/**
	 * Buys the item diId of the application appId; the outcome goes to the service callback.
	 */
	public void requestPurchase(String appId, String diId) {
		inAppDialog = new InAppDialog(this, serviceCallback);
		inAppDialog.requestPurchase(appId, diId);
	}
}
