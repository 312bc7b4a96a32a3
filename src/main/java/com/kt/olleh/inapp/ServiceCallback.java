package com.kt.olleh.inapp;

import com.kt.olleh.inapp.model.BaseResponse;

/**
 * Receives what a billing request or a purchase ends with. ServiceResponseHandler takes the
 * replies of the requests; the caller's callback (InAppDialog.purchaseListener) takes the outcome
 * of the purchase.
 */
public interface ServiceCallback {
	/** The purchase is done; trId is the server's transaction id. */
	void onPurchaseCompleted(String trId);

	/** A request was answered; response is the action's model, read from the XML reply. */
	void onResult(String action, BaseResponse response);

	/** A request or the purchase failed with the server's (or a local) code and message. */
	void onError(String errCode, String errMessage);

	void onEvent(String event, String message);

	void onMessage(String event, String message);
}
