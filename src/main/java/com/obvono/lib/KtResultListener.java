/*
 * Receives KT in-app purchase callbacks for an InAppActivityKT and turns them into activity
 * results: success sets code 256 with resultData "success", and an error sets 258 with the error
 * code and message as string extras. The remaining callbacks only log and close the activity.
 */
package com.obvono.lib;

import android.content.Intent;

import com.obvono.lib.utils.PushRegistrar;
import com.kt.olleh.inapp.ServiceCallback;
import com.kt.olleh.inapp.model.BaseResponse;

class KtResultListener implements ServiceCallback {
	final InAppActivityKT activity;
	KtResultListener(InAppActivityKT activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseCompleted(String result) {
		PushRegistrar.logDebug("KT listener", "OnResultPurchase");

		Intent intent = new Intent();
		intent.putExtra("resultData", "success");
		activity.setResult(256, intent);
		activity.finish();
	}

	@Override
	public void onError(String errorCode, String errorMessage) {
    	PushRegistrar.logDebug("KT listener", "OnError");

    	// onError shows a dialog and sets the result but never calls finish, so the activity stays
    	// open behind the dialog.
    	PushRegistrar.showDialog(activity, "아이템 구매 실패 : " + errorCode, errorMessage, true);

    	Intent intent = new Intent();
		intent.putExtra("resultData", errorCode);
		intent.putExtra("resultData_sub", errorMessage);
		activity.setResult(258, intent);
    	
		PushRegistrar.logDebug("", "");
	}

	@Override
	public void onResult(String action, BaseResponse response) {
		PushRegistrar.logDebug("KT listener", "OnResultAPI");
		activity.finish();
    }

	@Override
	public void onEvent(String event, String message) {
		PushRegistrar.logDebug("KT listener", "OnResultOLDAPI");
		activity.finish();
	}

	@Override
	public void onMessage(String event, String message) {
		PushRegistrar.logDebug("KT listener", "OnResultFileURL");
		activity.finish();
	}

}
